package device;

import android.os.Build;

/**
 * How this device is named to the user.
 */
public class DeviceInfo {

    /**
     * Manufacturer and model, e.g. "Samsung SM-G991B"; the model alone when it already starts with
     * the manufacturer, e.g. "Pixel 8" from Google gives "Google Pixel 8" but "Nokia 5.4" from
     * Nokia stays "Nokia 5.4".
     */
    public static String getDeviceName() {
        String manufacturer = Build.MANUFACTURER != null ? Build.MANUFACTURER : "";
        String model = Build.MODEL != null ? Build.MODEL : "";
        if (manufacturer.isEmpty() || model.toLowerCase().startsWith(manufacturer.toLowerCase())) {
            return capitalize(model);
        }
        return capitalize(manufacturer) + " " + model;
    }

    private static String capitalize(String text) {
        if (text.isEmpty()) {
            return text;
        }
        return Character.toUpperCase(text.charAt(0)) + text.substring(1);
    }
}
