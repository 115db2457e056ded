/*
 * Constants for the role a credited person had on content.
 */
package app.model3;

public enum CreditRole {
    ACTOR,
    DIRECTOR,
    WRITER,
    COMMENTARY,
    PRESENTER,
    PRODUCER,
    GUEST,
    CAMERA,
    EDITOR,
    MUSIC,
    SCREENWRITER
}
