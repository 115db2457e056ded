package app.entry;

/**
 * An entry that names a class, as ClassFilter reads it.
 */
public interface ClassEntry {

    String getClassName();
}
