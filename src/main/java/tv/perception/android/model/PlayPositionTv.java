/*
 * Adds channel-aware behaviour to a TV play position. It can be shown only when its channel in
 * ChannelRegistry2 needs no password. Its programme is looked up in EpgCache at the stored
 * position, or at the current time when the position is 0.
 */
package tv.perception.android.model;

import app.session.EpgCache;
import app.session.ChannelRegistry2;

import app.model3.StreamType;

public class PlayPositionTv extends PlayPosition {

    private static final long serialVersionUID = 6028992133566333664L;

    public PlayPositionTv(PlayPosition playPosition) {
        super(playPosition.getType(), playPosition.getContentId(), playPosition.getPosition(), playPosition.getValidUntil(), playPosition.getTimeAdded(), playPosition.getLastModified());
    }

    @Override
    public boolean canBeShown() {
        return !ChannelRegistry2.getChannel(getContentId()).needsPassword();
    }

    public Epg getEpg() {
        return EpgCache.getEpgAt(getContentId(), getPosition() == 0 ? System.currentTimeMillis() : getPosition());
    }

    public PlayPositionTv(StreamType type, int contentId, long position, long validUntil, long timeAdded) {
        super(type, contentId, position, validUntil, timeAdded);
    }
}
