/*
 * Five view modes, each holding a package-visible integer 1 to 5.
 */
package app.model3;

public enum ViewMode {
    ALL         (1),
    RECENT      (2),
    ALBUM       (3),
    ALBUM_PERIODIC (4),
    PROFILE(5);

    int value;

    ViewMode(int value) {
        this.value = value;
    }
}
