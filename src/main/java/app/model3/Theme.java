/*
 * Three constants choosing a dark, light or average-color appearance.
 */
package app.model3;

public enum Theme {
    DARK,
    LIGHT,
    AVERAGE_COLOR
}
