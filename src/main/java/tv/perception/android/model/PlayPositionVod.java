package tv.perception.android.model;

import tv.perception.android.model.vod.VodContent;

/**
 * A play position together with the VOD title it belongs to.
 */
public class PlayPositionVod extends PlayPosition {

    private static final long serialVersionUID = 1L;

    private final VodContent content;

    /**
     * Copies lastModified as well, so the converted entry keeps its sort position.
     */
    public PlayPositionVod(PlayPosition playPosition, VodContent content) {
        super(playPosition.getType(), playPosition.getContentId(), playPosition.getPosition(), playPosition.getValidUntil(), playPosition.getTimeAdded(), playPosition.getLastModified());
        this.content = content;
    }

    public VodContent getContent() {
        return content;
    }
}
