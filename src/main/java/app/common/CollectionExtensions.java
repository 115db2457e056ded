package app.common;

import java.util.Collection;

public final class CollectionExtensions {

    private CollectionExtensions() {
    }

    public static boolean isNullOrEmpty(Collection<?> collection) {
        return collection == null || collection.isEmpty();
    }
}
