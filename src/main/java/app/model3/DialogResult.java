/*
 * Four outcomes a dialog can hand back to its caller.
 */
package app.model3;

public enum DialogResult {
    OK,
    CANCEL,
    CLOSE,
    UPGRADE
}
