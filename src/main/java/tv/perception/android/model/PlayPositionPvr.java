package tv.perception.android.model;

/**
 * A play position together with the recording it belongs to.
 */
public class PlayPositionPvr extends PlayPosition {

    private static final long serialVersionUID = 1L;

    private final PvrRecording recording;

    /**
     * Copies lastModified as well, so the converted entry keeps its sort position.
     */
    public PlayPositionPvr(PlayPosition playPosition, PvrRecording recording) {
        super(playPosition.getType(), playPosition.getContentId(), playPosition.getPosition(), playPosition.getValidUntil(), playPosition.getTimeAdded(), playPosition.getLastModified());
        this.recording = recording;
    }

    public PvrRecording getRecording() {
        return recording;
    }
}
