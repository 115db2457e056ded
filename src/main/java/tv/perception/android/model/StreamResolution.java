package tv.perception.android.model;

/**
 * Content that is offered in several stream resolutions (SD, HD, _4K, _8K).
 */
public interface StreamResolution {

    String getBestStreamResolution();

    String getBestStreamResolutionAppendix();

    int getBestStreamResolutionIcon();
}
