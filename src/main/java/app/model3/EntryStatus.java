/*
 * Three constants marking an entry as new, old or currently existing.
 */
package app.model3;

public enum EntryStatus {
    NEW,
    OLD,
    CURRENT_EXISTING
}
