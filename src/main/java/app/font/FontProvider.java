/*
 * Contract for a font source: a family name, a Context-built typeface and per-override config.
 */
package app.font;

import android.content.Context;
import android.graphics.Typeface;

public interface FontProvider {

    String getFontFamily();

    Typeface createTypeface(Context context);

    FontConfig getConfig(String override_id);
}
