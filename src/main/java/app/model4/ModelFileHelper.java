package app.model4;

import z6.i_2;

public class ModelFileHelper {
    private static final i_2 b = new i_2("ModelFileHelper", "");
    /**
     * Each name differs only in the middle segment, e.g. "com.google.mlkit.translate.models".
     */
    public static final String c = String.format("com.google.mlkit.%s.models", "translate");
    public static final String d = String.format("com.google.mlkit.%s.models", "custom");
    static final String e = String.format("com.google.mlkit.%s.models", "base");
    private final sb.i_2 a;

    public ModelFileHelper(sb.i_2 a) {
        this.a = a;
    }
}
