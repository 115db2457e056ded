/*
 * Three public string constants, all set to null.
 */
package app.home;

public final class AppKeys {
    public static final String DEFAULT_LANGUAGE = null;
    public static final String DEFAULT_THEME = null;
    public static final String PREFERRED_PROTOCOL = null;
}
