/*
 * Represents a reminder for a programme on a channel, filled either by Jackson from keys such as
 * "reminderId", "name", "startTime" and "endTime", or by the EPG and bookmark factories. Setting
 * the channel id immediately resolves the channel name through ChannelRegistry2. The EPG factory
 * also copies channel playback flags and adopts the id of a stored reminder with a matching hash.
 * Identity rests on hashCode over channel, names, times, lead time and dismissal, and getUniqueId
 * uses it for local reminders with id 0. Ordering uses start time alone, and image getters prefer
 * the reminder's first image, falling back to the channel image when allowed.
 */
package tv.perception.android.model;

import androidx.core.util.Pair;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonSetter;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import tv.perception.android.App;
import app.session.ChannelRegistry2;
import app.session.SessionConfig;
import app.session.UserSession;
import app.model3.Feature;
import app.util2.DateTimeText;
import tv.perception.android.reminders.ReminderManager;
import app.search.SearchHelper;
import tv.perception.clients.mobile.android.R;

@JsonIgnoreProperties({"type"})
public class Reminder implements Serializable, Comparable<Reminder> {

    public static final String TAG = "Reminder";
    private static final long serialVersionUID = -3407496902616354129L;

    @JsonProperty("reminderId")
    private int id;
    // -1 marks an unset channel, and canBeSaved and the channel-image fallbacks require a positive
    // id.
    private int channelId = -1;
    private String channelName;
    @JsonProperty("name")
    private String name;
    @JsonProperty("startTime")
    private long startTime;
    @JsonProperty("endTime")
    private long endTime;
    @JsonProperty("remindAheadTime")
    private long remindAheadTime = -1;
    @JsonProperty("dismissed")
    private boolean dismissed;
    @JsonProperty("images")
    private ArrayList<ApiImage> images;
    // From here on the fields have no JSON key; setReminderAdvancedProperties or callers fill
    // them, and getClone does not copy them.
    private Epg epg;
    private boolean isPlayable;
    private boolean isPvrEnabled;
    private boolean isPlatformPvrEnabled;
    private long pltvTimespan;

    public int getId() {
        return id;
    }

    // Deserialization, the factories and getClone all set the id through this setter, so the
    // channel name is looked up again each time.
    @JsonSetter("channelId")
    public void setChannelId(int channelId) {
        this.channelId = channelId;
        channelName = ChannelRegistry2.getChannel(channelId).getNameMedium(true);
    }

    // Id 0 means no server id yet, and getUniqueId then falls back to hashCode.
    public boolean isLocal() {
        return id == 0;
    }

    public int getChannelId() {
        return channelId;
    }

    public String getChannelName() {
        return channelName;
    }

    public long getStartTime() {
        return startTime;
    }

    public long getEndTime() {
        return endTime;
    }

    // A null name is replaced by an empty string and stored, so canBeSaved and isSameAs can call
    // isEmpty and equals on the result.
    public String getName() {
        if (name == null) {
            name = "";
        }
        return name;
    }

    // Names are capped at 255 characters, so a 300-character name keeps its first 255.
    public void setName(String name) {
        this.name = name;
        if (this.name == null) {
            this.name = "";
        } else if (this.name.length() > 255) {
            this.name = this.name.substring(0,255);
        }
    }

    // The first read of -1 stores UserSession's default, so later reads keep that value even if
    // the default changes afterwards.
    public long getRemindAheadTime() {
        if (remindAheadTime == -1) {
            remindAheadTime = UserSession.getDefaultReminderTime();
        }
        return remindAheadTime;
    }

    public boolean isDismissed() {
        return dismissed;
    }

    public String getImageUrl() {
        if (images != null && images.size() > 0 && images.get(0) != null) {
            return images.get(0).getUrl();
        }
        return null;
    }

    public int getImageAverageColor() {
        if (images != null && images.size() > 0 && images.get(0) != null) {
            return images.get(0).getResolvedAverageColor();
        }
        return 0;
    }

    // Uses the reminder's own image colour only when it has an image URL. Otherwise it uses the
    // channel's colour when returnChannelImage is set and the channel id is positive, and returns
    // 0 in all other cases.
    public int getImageAverageColor(boolean large, boolean returnChannelImage, boolean isTransparentNavigation) {
        int averageColor = 0;
        if (getImageUrl() != null) {
            averageColor = getImageAverageColor();
        } else if (returnChannelImage) {
            if (channelId > 0) {
                averageColor = ChannelRegistry2.getChannel(channelId).getImageAverageColor(large, isTransparentNavigation);
            }
        }
        return averageColor;
    }

    public String getImageUrl(boolean large, boolean returnChannelImage, boolean isTransparentNavigation) {
        String imageUrl = null;
        if (getImageUrl() != null) {
            imageUrl = getImageUrl();
        } else if (returnChannelImage) {
            if (channelId > 0) {
                imageUrl = ChannelRegistry2.getChannel(channelId).getImageUrl(large, isTransparentNavigation);
            }
        }
        return imageUrl;
    }

    /**
     * @return image url with crop flag, true: Epg image, false: channel image
     */
    public Pair<String, Boolean> getImageUrlCropped(boolean large, boolean returnChannelImage, boolean isTransparentNavigation) {
        // Returns null when there is no own image and the channel fallback is off or the channel
        // id is not positive. The flag is true only for the reminder's own image.
        Pair<String, Boolean> image = null;
        if (getImageUrl() != null) {
            image = new Pair<>(getImageUrl(), true);
        } else if (returnChannelImage) {
            if (channelId > 0) {
                image = new Pair<>(ChannelRegistry2.getChannel(channelId).getImageUrl(large, isTransparentNavigation), false);
            }
        }
        return image;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    public void setRemindAheadTime(long remindAheadTime) {
        this.remindAheadTime = remindAheadTime;
    }

    public void setDismissed(boolean dismissed) {
        this.dismissed = dismissed;
    }

    public void setId(int id)
    {
        this.id = id;
    }

    public void setChannelName(String channelName) {
        this.channelName = channelName;
    }

    public Epg getEpg() {
        return epg;
    }

    public void setEpg(Epg epg) {
        this.epg = epg;
    }

    public boolean isPlayable() {
        return isPlayable;
    }

    public void setPlayable(boolean playable) {
        isPlayable = playable;
    }

    public boolean isPvrEnabled() {
        return isPvrEnabled;
    }

    public void setPvrEnabled(boolean pvrEnabled) {
        isPvrEnabled = pvrEnabled;
    }

    public boolean isPlatformPvrEnabled() {
        return isPlatformPvrEnabled;
    }

    public void setPlatformPvrEnabled(boolean platformPvrEnabled) {
        isPlatformPvrEnabled = platformPvrEnabled;
    }

    public long getPltvTimespan() {
        return pltvTimespan;
    }

    public void setPltvTimespan(long pltvTimespan) {
        this.pltvTimespan = pltvTimespan;
    }

    @Override
    public int compareTo(Reminder reminder) {
        if (this.startTime < reminder.startTime) {
            return -1;
        } else if (this.startTime > reminder.startTime) {
            return 1;
        } else {
            return 0;
        }
    }

    // The default channel id -1 fails this check, as does an empty or null name.
    public boolean canBeSaved(){
        if(getName().isEmpty())
            return false;

        if(channelId <= 0)
            return false;

        return true;
    }

    /**
     * Create a reminder clone
     */
    public Reminder getClone() {
        // Copies go through setters, so setChannelId resolves the name again before setChannelName
        // restores the copied one. remindAheadTime is copied raw, so -1 stays unresolved. The
        // images list is shared by reference.
        Reminder clone = new Reminder();
        clone.setId(id);
        clone.setName(name);
        clone.setChannelId(channelId);
        clone.setChannelName(channelName);
        clone.setStartTime(startTime);
        clone.setEndTime(endTime);
        clone.setRemindAheadTime(remindAheadTime);
        clone.setDismissed(dismissed);
        clone.images = images;
        return clone;
    }

    /**
     * Check if this reminder is the same than other reminder entered as parameter
     *
     * @return true if is the same
     */
    public boolean isSameAs(Reminder reminder) {
        // Compares lead times through getRemindAheadTime, so a -1 reminder matches one holding the
        // current default. Id and images are not compared, and a null argument throws
        // NullPointerException.
        return (channelId == reminder.getChannelId()) && getName().equals(reminder.getName()) &&
                (startTime == reminder.getStartTime() && endTime == reminder.getEndTime()) &&
                getRemindAheadTime() == reminder.getRemindAheadTime() && dismissed == reminder.isDismissed();
    }

    /**
     * @return the id, or the hash code for a reminder without id
     */
    public int getUniqueId() {
        // For local reminders the unique id changes whenever any hashed field changes.
        return id != 0 ? id : hashCode();
    }

    @Override
    public int hashCode() {
        // Times and lead time are divided by 1000 before the int cast, so 90500 ms contributes 90
        // and a raw lead time of -1 contributes 0. Id, images and epg are not hashed.
        int prime31 = 31;
        int prime11 = 11;
        int prime13 = 13;
        int prime17 = 17;

        int result = 1;
        result = prime31 * result + channelId;
        result = prime11 * result + ((channelName == null) ? 0 : channelName.hashCode());
        result = prime13 * result + ((name == null) ? 0 : name.hashCode());
        result = prime17 * result + (int)(startTime / 1000);
        result = prime31 * result + (int)(endTime / 1000);
        result = prime11 * result + (int)(remindAheadTime / 1000);
        result = prime17 * result + (dismissed? 1:0);
        return result;
    }

    @Override
    public String toString() {
        return "ID:" + id + " channelId:" + channelId + " name:" + name + " from:" + DateTimeText.formatTime(startTime) + " to:" + DateTimeText.formatTime(endTime) + " dismissed:" + dismissed + " remindAheadTime:" + remindAheadTime + " uniqueId:" + getUniqueId();
    }

    /**
     * Give you a ready reminder with this Epg's information
     *
     * @param epg The epg to generate the reminder from
     * @return A reminder
     */
    public static Reminder getReminderForEpg(Epg epg) {
        Reminder reminder = new Reminder();

        // The channel id is set first so that the channel name exists before the hash comparison
        // below.
        reminder.setChannelId(epg.getChannelId());
        String epgName = epg.getNameSingleLine();
        // An EPG without a real title carries the localized NoData text, which is replaced by the
        // generic Reminder string.
        if (epgName.equals(App.getAppContext().getString(R.string.NoData))) {
            reminder.setName(App.getAppContext().getString(R.string.Reminder));
        } else {
            reminder.setName(epgName);
        }
        reminder.setStartTime(epg.getStart());
        // Caps the span at 86400000 ms. A programme running 30 hours from start S therefore ends
        // at S plus 24 hours.
        reminder.setEndTime(Math.min(epg.getEnd(), reminder.getStartTime() + 86400000L));
        reminder.setRemindAheadTime(UserSession.getDefaultReminderTime());
        reminder.images = epg.getImages();

        reminder.setReminderAdvancedProperties(epg);

        // Adopts the id of any stored reminder whose hash equals this one. Because id is not
        // hashed, this matches the same programme, lead time and dismissed flag, and with several
        // matches the last one wins.
        List<Reminder> reminders = ReminderManager.getReminders(true);
        for (Reminder reminderItem : reminders) {
            if (reminderItem.hashCode() == reminder.hashCode()) {
                reminder.setId(reminderItem.getId());
            }
        }

        return reminder;
    }

    /**
     * Set Reminder epg, playable, pvrPlayable, platformPvrEnabled and pltvTimespan properties
     *
     * @param epg The epg used to search for the channel
     */
    public void setReminderAdvancedProperties(Epg epg) {
        // With a null epg only the platform PVR flag is updated. Otherwise the channel is looked
        // up three times by the epg's channel id.
        if (epg != null) {
            setEpg(epg);
            setPlayable(ChannelRegistry2.getChannel(epg.getChannelId()).isPlayable());
            setPvrEnabled(ChannelRegistry2.getChannel(epg.getChannelId()).isPvrPlayable());
            setPltvTimespan(ChannelRegistry2.getChannel(epg.getChannelId()).getPltvTimespan());
        }
        setPlatformPvrEnabled(SessionConfig.isFeatureEnabled(Feature.PVR));
    }

    /**
     * @return List of search strings to be able to search in SearchHelper
     */
    public List getSearchStrings() {
        // The first list always holds the tokens from tokenize with false. The tokens from
        // tokenize with true are added only when they differ by equals from that first list.
        List<List<String>> termsList = new ArrayList<>();
        termsList.add(SearchHelper.tokenize(getName(), false));
        List<String> termsWithoutSyllables = SearchHelper.tokenize(getName(), true);
        if (!termsList.contains(termsWithoutSyllables)) {
            termsList.add(termsWithoutSyllables);
        }
        return termsList;
    }

    public static Reminder getReminderForBookmark(int channelId, Bookmark bookmark) {
        Reminder reminder = new Reminder();

        reminder.setChannelId(channelId);
        reminder.setName(bookmark.getDescription());
        reminder.setStartTime(bookmark.getTimestamp());
        // A bookmark reminder always spans 300000 ms, five minutes, and gets no images or epg.
        reminder.setEndTime(bookmark.getTimestamp() + 300000L);
        reminder.setRemindAheadTime(UserSession.getDefaultReminderTime());

        return reminder;
    }
}
