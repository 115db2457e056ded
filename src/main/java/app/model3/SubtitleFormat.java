/*
 * Subtitle formats, with a supported list that is filled when the class loads and contains only
 * WEBVTT.
 */
package app.model3;

import java.util.ArrayList;
import java.util.List;

public enum SubtitleFormat {

    DVB,
    TTX,
    WEBVTT;

    private static final List<SubtitleFormat> supported = new ArrayList<>();

    static {
        supported.add(WEBVTT);
    }

    public static List<SubtitleFormat> getSupported() {
        return supported;
    }
}
