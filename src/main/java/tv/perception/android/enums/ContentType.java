package tv.perception.android.enums;

/**
 * Kinds of content an item can point at: a programme, a VOD title or a recording.
 */
public enum ContentType {
    EPG,
    VOD,
    PVR
}
