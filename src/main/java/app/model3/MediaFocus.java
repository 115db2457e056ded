/*
 * Two constants choosing between picture and sound as the focus.
 */
package app.model3;

public enum MediaFocus {
    PICTURE,
    SOUND
}
