/*
 * Holds an MlKitContext given at construction and three static strings built by putting one word
 * into the same format pattern; a GmsLogger tagged ModelFileHelper is kept as well.
 */
package app.model4;

import com.google.android.gms.common.internal.GmsLogger;

public class ModelFileHelper {
    private static final GmsLogger b = new GmsLogger("ModelFileHelper", "");
    public static final String c = String.format("com.google.mlkit.%s.models", "translate");
    public static final String d = String.format("com.google.mlkit.%s.models", "custom");
    static final String e = String.format("com.google.mlkit.%s.models", "base");
    private final com.google.mlkit.common.sdkinternal.MlKitContext a;

    public ModelFileHelper(com.google.mlkit.common.sdkinternal.MlKitContext a) {
        this.a = a;
    }
}
