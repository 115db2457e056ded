package tv.perception.android.model.apiShow;

/**
 * Kinds of shows; values the app does not know are read as null.
 */
public enum ApiShowType
{
    MOVIE,
    SERIES
}
