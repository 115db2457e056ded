/*
 * Models one PVR recording on top of Content, read from JSON with its channel, start time, size,
 * lock and age data, the programme entries it covers and the albums it belongs to. Album
 * membership is kept in a lazily created list that addAlbum, removeAlbum and notInAlbum edit or
 * search. Bookmarks are gathered once from the entries and shifted so their times count from the
 * recording start. Password checks combine the lock flag with the age restriction, which the
 * isProtected JSON key sets to 18 or 0. Display helpers build channel, subtitle and size texts
 * from app resources.
 */
package tv.perception.android.model;

import android.content.Context;
import android.text.Spannable;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonSetter;

import app.ui.spans.ObjectClickSpan;

import app.model.items.ContentItem;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import app.session.UserSession;
import app.session.ChannelRegistry2;

import app.model3.StreamType;

import app.util2.TextHelper;
import app.util2.DateUtil;
import app.util2.DateTimeText;
import app.util2.DeviceUtils;

import tv.perception.android.App;
import tv.perception.clients.mobile.android.R;

/**
 * Jackson drops these four keys when reading, so subtitle and audio track choices in the JSON
 * never reach this object or its Content fields.
 */
@JsonIgnoreProperties({
        "defaultSubtitlesLanguageId", "userSelectedSubtitle",
        "defaultAudioTrackLanguageId", "userSelectedAudioTrack"
})
public class PvrRecording extends Content implements ContentItem {
    public static final String TAG = PvrRecording.class.getSimpleName();
    private static final long serialVersionUID = -6951190843419776731L;

    @JsonProperty("albums")
    private ArrayList<PvrAlbum> albums;
    // Built once by getBookmarks and then reused. It is not a JSON property and is not reset when
    // entries or startTime change later.
    private ArrayList<Bookmark> cachedBookmarks;

    @JsonProperty("channelId")
    private int channelId;

    @JsonProperty("channelName")
    private String channelName;

    @JsonProperty("contentRestrictionAge")
    private int contentRestrictionAge;

    @JsonProperty("entries")
    private ArrayList<Epg> entries;

    @JsonProperty("errorMessage")
    private String errorMessage;

    @JsonProperty("fileSize")
    private long fileSize;

    private String mParentAlbumId;

    private String mParentAlbumOwnerGuid;

    // Boxed so that a missing playable key stays null; isPlayable turns it into a primitive
    // through DeviceUtils.isTrue.
    @JsonProperty("playable")
    private Boolean isPlayable;

    @JsonProperty("periodic")
    private boolean periodic;

    @JsonProperty("startTimestamp")
    private long startTime;

    @JsonProperty("isLocked")
    private boolean locked;

    public PvrRecording() {
        super();
    }

    // Creates the list on first use and skips an album already present. contains relies on equals,
    // which PvrAlbum does not override, so only the same instance is skipped and a separate object
    // with the same id is still added.
    public void addAlbum(PvrAlbum album) {
        if (albums == null) {
            albums = new ArrayList<>();
        }

        if (!albums.contains(album)) {
            albums.add(album);
        }
    }

    // Never returns null: a missing list is replaced by a new empty one stored in the field, so
    // edits made through the returned list change this recording.
    public ArrayList<PvrAlbum> getAlbums() {
        if (albums == null) {
            albums = new ArrayList<>();
        }

        return albums;
    }

    // Copies each bookmark of each entry and shifts both of its ends by the recording start.
    // Entries without bookmarks are skipped, and the result is an empty list when entries is null.
    public ArrayList<Bookmark> getBookmarks() {
        if(cachedBookmarks == null) {
            cachedBookmarks = new ArrayList<>();
            ArrayList<Epg> entries = getEntries();
            if(entries != null) {
                for (Epg entry : entries) {
                    if(entry.getBookmarks() != null && !entry.getBookmarks().isEmpty()) {
                        for (Bookmark bookmark : entry.getBookmarks()) {
                            Bookmark b = new Bookmark(bookmark);
                            // For example, start 1000 and a bookmark from 1600 to 1900 give 600 to
                            // 900. Only the new Bookmark built from it is edited, not the entry's
                            // own object.
                            b.setTimestamp(bookmark.getTimestamp() - getStartTime());
                            b.setEndTimestamp(bookmark.getEndTimestamp() - getStartTime());
                            cachedBookmarks.add(b);
                        }
                    }
                }
            }
        }

        return cachedBookmarks;
    }

    public int getChannelId() {
        return channelId;
    }

    // Prefers the medium name from ChannelRegistry2 when the channel is known there. It falls back
    // to the channelName from JSON when the channel is unknown or its name is null, so the result
    // can still be null.
    public String getChannelName(boolean withNbsp) {
        String name = ChannelRegistry2.findChannel(channelId) != null
                ? ChannelRegistry2.getChannel(channelId).getNameMedium(withNbsp)
                : null;
        if (name == null) {
            name = channelName;
        }

        return name;
    }

    // Same exclusive click span as the album name, applied to the channel name with non-breaking
    // spaces.
    public Spannable getChannelSpannable(Context ctx, ObjectClickSpan.ObjectClickListener listener) {
        Spannable sp = Spannable.Factory.getInstance().newSpannable(getChannelName(true));
        sp.setSpan(TextHelper.createObjectClickSpan(ctx, listener, this), 0, sp.length(), 33);
        return sp;
    }

    public int getContentRestrictionAge() {
        return contentRestrictionAge;
    }

    @Override
    public StreamType getContentType() {
        return StreamType.PVR;
    }

    // End is start plus the inherited duration, in the same unit as startTime.
    public long getEndTime() {
        return startTime + duration;
    }

    public ArrayList<Epg> getEntries() {
        return entries;
    }

    // A null or empty server message is replaced by the localized UnavailableOnDevicePvr text.
    public String getErrorMessage() {
        return (errorMessage != null && !errorMessage.isEmpty())
                ? errorMessage
                : App.getAppContext().getString(R.string.UnavailableOnDevicePvr);
    }

    public long getFileSize() {
        return fileSize;
    }

    // Returns null when fileSize is 0 or negative. Sizes of at least 1 GiB use at most one
    // decimal, e.g. 1610612736 bytes gives 1.5 and an exact 2 GiB gives 2. Smaller sizes are
    // rounded to whole MiB, e.g. 524288000 bytes gives 500. The number replaces ${num} in the
    // UnitGB or UnitMB resource text.
    public String getFileSizeGbOrMb() {
        String sizeText = null;

        if (isHasFileSize()) {
            double sizeGb = getFileSize() / 1024.0 / 1024.0 / 1024.0;
            if (sizeGb >= 1.0) {
                DecimalFormat df = new DecimalFormat("#.#");
                sizeText = App.getAppContext().getString(R.string.UnitGB).replace("${num}", df.format(sizeGb));
            } else {
                long sizeMb = Math.round(getFileSize() / 1024.0 / 1024.0);
                sizeText = App.getAppContext().getString(R.string.UnitMB).replace("${num}", String.valueOf(sizeMb));
            }
        }

        return sizeText;
    }

    public Epg getHighlightedEpg() {
        if(null != getEntries()) {
            for (Epg epg: getEntries()) {
                if(epg.isHighlighted()) return epg;
            }
        }

        return null;
    }

    public ApiImage getImage() {
        return images == null || images.isEmpty() ? null : images.get(0);
    }

    public ArrayList<ApiImage> getImages() {
        return images;
    }

    @Override
    public long getKeepPositionUntil() {
        return DateUtil.timeAfterDays(7);
    }

    // Returns null, not an empty list, when entries is null. Otherwise it gives the single-line
    // names in entry order with duplicates dropped.
    public List<String> getNameSuggestions() {
        List<String> titles = new ArrayList<>();
        if(null == getEntries()) return null;
        for (Epg epg : getEntries() ) {
            String title = epg.getNameSingleLine();
            if(!titles.contains(title)) titles.add(title);
        }
        return titles;
    }

    public String getParentAlbumId() {
        return mParentAlbumId;
    }

    public String getParentAlbumOwnerGuid() {
        return mParentAlbumOwnerGuid;
    }

    public Boolean getPlayable() {
        return isPlayable;
    }

    public long getStartTime() {
        return startTime;
    }

    public CharSequence getSubtitle(Context ctx, boolean withNbsp) {
        String space = " ";
        String comma = App.getAppContext().getString(R.string.Comma) + space;
        String channelName = getChannelName(withNbsp);

        String t = channelName + comma + space + DateTimeText.formatDateOptionalTime(ctx, getStartTime(), true, false) + space;

        String timeParam = "${time}";
        return DateTimeText.formatHtmlTimeReplace(t, getStartTime(), App.getAppContext().getString(R.string.AtTime), timeParam);
    }

    public boolean isHasFileSize() {
        return fileSize > 0;
    }

    @Override
    public boolean isLocked() {
        return locked;
    }

    public boolean isPeriodic() {
        return periodic;
    }

    public boolean isPlayable() {
        return DeviceUtils.isTrue(isPlayable);
    }

    // Asks UserSession whether contentRestrictionAge, set from JSON or by setProtected, counts as
    // restricted.
    @Override
    public boolean isProtected() {
        return UserSession.isContentRestricted(contentRestrictionAge);
    }

    @Override
    public boolean isRestricted() {
        // Restricted only while the password check inherited from Content has expired and the age
        // rule also applies.
        return super.hasPasswordExpired() && isProtected();
    }

    @Override
    public boolean needsPassword() {
        // A locked recording always needs the password; an unlocked one needs it only when
        // restricted.
        return locked || isRestricted();
    }

    // Matches by id alone, ignoring the owner profile that isTheSame also compares. Calling it
    // creates an empty albums list if none exists, and each listed album must have a non-null id.
    public boolean notInAlbum(String idToMatch){
        for(PvrAlbum album : getAlbums()){
            if(album.getId().equals(idToMatch)){
                return false;
            }
        }

        return true;
    }

    // Removes every album with this id through the iterator, which avoids a
    // ConcurrentModificationException. Nothing happens when the list was never created.
    public void removeAlbum(String id) {
        if (albums != null) {
            Iterator<PvrAlbum> it = albums.iterator();
            while (it.hasNext()) {
                if (it.next().getId().equals(id)) {
                    it.remove();
                }
            }
        }
    }

    @JsonSetter("images")
    public void setImages(ArrayList<ApiImage> images) {
        this.images = images;
    }

    public void setParentAlbumId(String parentAlbumId) {
        mParentAlbumId = parentAlbumId;
    }

    public void setParentAlbumOwnerGuid(String parentAlbumOwnerGuid) {
        mParentAlbumOwnerGuid = parentAlbumOwnerGuid;
    }

    public void setPeriodic(boolean periodic) {
        this.periodic = periodic;
    }

    @JsonProperty("isProtected")
    public void setProtected(boolean isProtected) {
        // The isProtected JSON key is mapped to an age, 18 when true and 0 when false, and
        // overwrites any contentRestrictionAge set before it.
        this.contentRestrictionAge = isProtected ? 18 : 0;
    }

    @JsonSetter("recordingId")
    public void setRecordingId(int id) {
        // The recordingId JSON key fills the id field inherited from Content.
        this.id = id;
    }
}
