/*
 * Loads TrueType fonts from the app's assets and keeps each in a process-wide cache keyed by font
 * name, so later lookups return the same Typeface instance. The named getters each pick one asset
 * file per weight, and getDefaultFont chooses between the right-to-left family and Roboto based on
 * UiHelper.isRtl(). overrideSystemFonts maps the twelve generic family names (serif and
 * sans-serif, each in six weights) to loaded fonts. It then writes that map into Typeface's static
 * system font map, so views asking for those family names receive these fonts.
 */
package app.util2;

import android.content.Context;
import android.graphics.Typeface;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Map;

/**
 * Класс для работы со шрифтами
 *
 * можно применять так:
 * <code>
 * @Override
 * protected void attachBaseContext(Context newBase) {
 *      FontLoader.overrideSystemFonts(newBase);
 *      super.attachBaseContext(newBase);
 * }
 * </code>
 * это переопределит системные шрифты
 *
 * Для точечного применения шрифта следует использовать:
 * <code>
 * Typeface typeface = FontLoader.getIranSansFont(App.getAppContext());
 * item.setTypeface(typeface);
 * </code>
 *
 * Все шрифты загружаются лениво
 *
 */
public class FontLoader {

    /**
     * Shared by all threads and not synchronized itself; every read and write goes through
     * loadFont's synchronized block on this object.
     */
    private static final androidx.collection.SimpleArrayMap<String, Typeface> fontCache = new androidx.collection.SimpleArrayMap<>();


    /**
     * @param context Context
     * @param fontname String
     * @return Typeface
     */

    public static Typeface loadFont(Context context, String fontname){
        // Holding the lock across the check, the load and the put means two threads asking for the
        // same name at once create only one Typeface.
        synchronized (fontCache){
            if (!fontCache.containsKey(fontname)){
                Typeface newTypeface;
                try {
                    // The name is turned into a path under the assets fonts folder with a .ttf
                    // suffix, e.g. "Roboto-Bold" becomes fonts/Roboto-Bold.ttf.
                    newTypeface = Typeface.createFromAsset(context.getAssets(), String.format("fonts/%s.ttf", fontname));
                } catch (Exception e){
                    // Returns null without caching anything on failure, so the next call for this
                    // name tries the asset again.
                    return null;
                }
                fontCache.put(fontname, newTypeface);
            }
            return fontCache.get(fontname);
        }
    }

    public static Typeface getDefaultFont(final Context context){
        // Reads the direction on each call, so the result follows whatever UiHelper.isRtl()
        // reports at that moment.
        if (UiHelper.isRtl()){
            return getIranSansFont(context);
        } else {
            return getRobotoFont(context);
        }
    }

    public static Typeface getIranSansFont(final Context context){
        return loadFont(context, "IRANSansMobile");
    }

    public static Typeface getIranSansBoldFont(final Context context){
        return loadFont(context, "IRANSansMobile_Bold");
    }

    public static Typeface getIranSansLightFont(final Context context){
        return loadFont(context, "IRANSansMobile_Light");
    }

    public static Typeface getIranSansMediumFont(final Context context){
        return loadFont(context, "IRANSansMobile_Medium");
    }

    public static Typeface getIranSansUltraLightFont(final Context context){
        return loadFont(context, "IRANSansMobile_UltraLight");
    }

    public static Typeface getRobotoFont(final Context context){
        return loadFont(context, "Roboto-Regular");
    }

    public static void overrideSystemFonts(final Context context){
        try {
            Map<String,Typeface> newMap = new HashMap<>();

            // The right-to-left family has no separate black weight, so both "-black" entries
            // reuse the bold font; serif and sans-serif get identical fonts in both branches.
            if (UiHelper.isRtl()){
                newMap.put("serif", getIranSansFont(context));
                newMap.put("serif-thin", getIranSansUltraLightFont(context));
                newMap.put("serif-light", getIranSansLightFont(context));
                newMap.put("serif-medium", getIranSansMediumFont(context));
                newMap.put("serif-bold", getIranSansBoldFont(context));
                newMap.put("serif-black", getIranSansBoldFont(context));
                newMap.put("sans-serif", getIranSansFont(context));
                newMap.put("sans-serif-thin", getIranSansUltraLightFont(context));
                newMap.put("sans-serif-light", getIranSansLightFont(context));
                newMap.put("sans-serif-medium", getIranSansMediumFont(context));
                newMap.put("sans-serif-bold", getIranSansBoldFont(context));
                newMap.put("sans-serif-black", getIranSansBoldFont(context));
            }	else{
                // Loads through the same cache as the getters, so "Roboto-Regular" here returns
                // the same instance as getRobotoFont.
                newMap.put("serif", loadFont(context,"Roboto-Regular"));
                newMap.put("serif-thin", loadFont(context,"Roboto-Thin"));
                newMap.put("serif-light", loadFont(context,"Roboto-Light"));
                newMap.put("serif-medium", loadFont(context,"Roboto-Medium"));
                newMap.put("serif-bold", loadFont(context,"Roboto-Bold"));
                newMap.put("serif-black", loadFont(context,"Roboto-Black"));
                newMap.put("sans-serif", loadFont(context,"Roboto-Regular"));
                newMap.put("sans-serif-thin", loadFont(context,"Roboto-Thin"));
                newMap.put("sans-serif-light", loadFont(context,"Roboto-Light"));
                newMap.put("sans-serif-medium", loadFont(context,"Roboto-Medium"));
                newMap.put("sans-serif-bold", loadFont(context,"Roboto-Bold"));
                newMap.put("sans-serif-black", loadFont(context,"Roboto-Black"));
            }

            // Replace the system font map via reflection
            final Field staticField = Typeface.class.getDeclaredField("sSystemFontMap");
            // The field is not public, so access must be opened before writing. The target is null
            // because the field is static.
            staticField.setAccessible(true);
            staticField.set(null, newMap);

        } catch (Exception e) {
            // Any failure, such as the field not being found, is only logged, and the system font
            // map keeps its previous contents.
            e.printStackTrace();
        }
    }
}
