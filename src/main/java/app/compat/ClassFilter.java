/*
 * Returns a new list with only the entries whose class name is non-empty and loads through the
 * app's own package class loader, keeping their order; an empty input gives an empty list.
 */
package app.compat;

import android.content.Context;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import app.entry.ClassEntry;

import java.util.ArrayList;
import java.util.List;

public class ClassFilter {
    public static List<ClassEntry> filterLoadable(Context context, List<ClassEntry> items) {
        ArrayList<ClassEntry> loadable = new ArrayList<>();
        for (ClassEntry item : items) {
            String className = item.getClassName();
            if (TextUtils.isEmpty(className)) continue;
            try {
                // A package context is created per entry; any entry whose class or package lookup
                // fails is skipped without stopping the loop.
                Context pkgContext = context.createPackageContext(
                        context.getPackageName(),
                        Context.CONTEXT_INCLUDE_CODE | Context.CONTEXT_IGNORE_SECURITY);
                // The false argument loads the class without running its static initializers.
                if (Class.forName(className, false, pkgContext.getClassLoader()) != null) {
                    loadable.add(item);
                }
            } catch (ClassNotFoundException | PackageManager.NameNotFoundException ignored) {
                // Entries whose class cannot be loaded are skipped.
            }
        }
        return loadable;
    }
}
