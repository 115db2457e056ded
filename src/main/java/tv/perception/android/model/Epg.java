/*
 * Models one programme-guide entry on a channel: its start and end times in epoch milliseconds,
 * its texts, images, bookmarks and an optional attached show. Time checks compare start and end
 * against System.currentTimeMillis() to decide what the entry allows (watch, start over, catch up,
 * record, add to my content). Channel names, images and type are looked up in ChannelRegistry2 by
 * channelId. When a show is attached, its age rating, full description, genres and people take
 * precedence over the entry's own values. The fields bitmask records which optional parts have
 * been loaded.
 */
package tv.perception.android.model;

import android.content.Context;
import android.text.TextUtils;
import android.text.format.DateFormat;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonSetter;

import app.model.items.ContentItem;

import hi.DetailItem;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.TimeUnit;

import app.session.SessionConfig;
import app.session.Session;
import app.session.UserSession;
import app.session.ChannelRegistry2;

import app.model3.ChannelKind;
import app.model3.Feature;

import app.util2.TextHelper;
import app.util2.DeviceUtils;

import tv.perception.android.App;
import tv.perception.android.model.apiShow.ApiPerson;
import tv.perception.android.model.apiShow.ApiShow;
import tv.perception.android.player.PlayerController;
import tv.perception.android.views.expandable.ContentShowDetailTextView;
import tv.perception.clients.mobile.android.R;

public class Epg extends DetailItem implements Comparable<Epg>, ContentItem
{

	public static final String LIVE = "LIVE";
	public static final String RERUN = "RERUN";
	public static final String EXTRA_EPG = "extra_epg";
	public static final int DESCRIPTION = 1;
	public static final int BOOKMARKS = 2;
	/**
	 * Covers the four lowest bits, so hasLoaded(ALL) is true only when bits 1, 2, 4 and 8 are all
	 * set in fields.
	 */
	public static final int ALL = 15;
	private static final long serialVersionUID = -6927326025427392153L;
	private ArrayList<Bookmark> bookmarks;
	@JsonProperty("channelId")
	private int channelId = -1;
	/**
	 * Bitmask of loaded parts such as DESCRIPTION and BOOKMARKS, tested by hasLoaded.
	 */
	private int fields;
	@JsonProperty("name")
	private String name;
	@JsonProperty("nameSingleLine")
	private String nameSingleLine;
	@JsonProperty("description")
	private String description;
	@JsonProperty("fullDescription")
	private String fullDescription;
	@JsonProperty("broadcastType")
	private String broadcastType;
	@JsonProperty("contentRestrictionAge")
	private int contentRestrictionAge;
	@JsonProperty("endTimestamp")
	private long end;
	@JsonProperty("startTimestamp")
	private long start;
	@JsonProperty("hasBookmarks")
	private boolean hasBookmarks;
	@JsonProperty("highlighted")
	private boolean isHighlighted;
	@JsonProperty("dismissed")
	private boolean dismissed;
	@JsonProperty("profileContentId")
	private int profileContentId;
	@JsonProperty("show")
	private ApiShow show;
	@JsonProperty("images")
	private ArrayList<ApiImage> images;
	private boolean descriptionExpanded;
	private List<ApiContentCategory> contentCategories;
	/**
	 * Per-detail expanded or collapsed flags kept for the detail text view; this class only stores
	 * and returns the map.
	 */
	private HashMap<ContentShowDetailTextView.DetailType, Boolean> detailsState;

	public Epg()
	{
	}

	public Epg(int fields)
	{
		this.fields = fields;
	}

	public Epg(int fields, int channelId, long startTime, long endTime)
	{
		this(fields);
		this.channelId = channelId;
		this.start = startTime;
		this.end = endTime;
	}

	public void addBookmark(Bookmark bookmark)
	{
		// Created lazily, so bookmarks stays null until the first add or setter call.
		if (bookmarks == null) {
			bookmarks = new ArrayList<Bookmark>();
		}
		bookmarks.add(bookmark);
		// Re-sorted after every add so getBookmarks(size) always returns the first entries in
		// order.
		Collections.sort(bookmarks);
	}

	public boolean canBeAddedToMyContent()
	{
		// Allowed only while the feature is on, the user is logged in and the entry has a real
		// name (a null name fails even though getName returns placeholder text). The start must
		// also be inside the channel's PLTV window, looked back from now.
		return SessionConfig.isFeatureEnabled(Feature.MY_CONTENT) && Session.isLoggedIn() && !TextUtils.isEmpty(name) && getStart() > (System.currentTimeMillis() - ChannelRegistry2.getChannel(getChannelId()).getPltvTimespan());
	}

	public boolean canBeCatchedUp(boolean canBePlayed, long pltvTimespan)
	{
		long time = System.currentTimeMillis();
		// Needs the entry already ended and its start within the window. With a 2 h window, a
		// 10:00–11:00 show qualifies at 11:30 (9:30 < 10:00) but not at 12:30 (10:30 is not before
		// 10:00).
		return canBePlayed && end < time && time - pltvTimespan < start;
	}

	public boolean canBeRecorded(boolean usePvr)
	{
		return usePvr && start > System.currentTimeMillis();
	}

	public boolean canBeRecordedNow(boolean usePvr)
	{
		return usePvr && end > System.currentTimeMillis();
	}

	public boolean canBeStartedOver(boolean canBePlayed, long pltvTimespan)
	{
		long time = System.currentTimeMillis();
		// Like catch-up, but the entry must be airing now: start reached and end not yet passed.
		return canBePlayed && start <= time && end > time && time - pltvTimespan < start;
	}

	public boolean canBeWatched(boolean canBePlayed)
	{
		return canBePlayed && isNowBetweenStartAndEnd();
	}

	public String getApproximateStartTime(Context context)
	{
		//show starts in x time, empty when the start is not in the future
		long startTime = getStart() - System.currentTimeMillis();
		// A start already passed or exactly now gives the empty string.
		if (startTime > 0) {
			String translation = context.getString(R.string.ShowStartsInTime);
			String translationTime;
			// Picks the largest unit below its limit. Example: 90 s ahead gives 90 seconds, which
			// is at least 60, so it falls to minutes, and 1 minute is below 60, so the text is 1
			// plus the pluralized minute word. 2 h 30 m ahead gives 2 hours.
			if (TimeUnit.MILLISECONDS.toSeconds(startTime) < 60) {
				int count = (int) Math.ceil(TimeUnit.MILLISECONDS.toSeconds(startTime));
				translationTime = count + " " + TextHelper.pluralize(DeviceUtils.getResourceName(context, R.string.Second), count, false);
			} else if (TimeUnit.MILLISECONDS.toMinutes(startTime) < 60) {
				int count = (int) Math.ceil(TimeUnit.MILLISECONDS.toMinutes(startTime));
				translationTime = count + " " + TextHelper.pluralize(DeviceUtils.getResourceName(context, R.string.Minute), count, false);
			} else {
				int count = (int) Math.ceil(TimeUnit.MILLISECONDS.toHours(startTime));
				translationTime = count + " " + TextHelper.pluralize(DeviceUtils.getResourceName(context, R.string.Hour), count, false);
			}
			// The translated template carries a ${time} placeholder that receives the count and
			// unit.
			return translation.replace("${time}", translationTime);
		}
		return "";
	}

	public ArrayList<Bookmark> getBookmarks()
	{
		return bookmarks;
	}

	@JsonSetter("bookmarks")
	public void setBookmarks(ArrayList<Bookmark> bookmarks)
	{
		if (bookmarks != null) {
			// Sorts the caller's list in place before storing that same list.
			Collections.sort(bookmarks);
		}
		this.bookmarks = bookmarks;
	}

	/**
	 * Get bookmarks for the Epg
	 * Only returns as many bookmarks as needed
	 * returns null when containsBookmarks is false
	 */
	public List<Bookmark> getBookmarks(int size)
	{
		if (isContainsBookmarks()) {
			// Returns a subList view of the stored list, not a copy, capped at the number
			// available.
			return bookmarks.subList(0, Math.min(size, bookmarks.size()));
		}
		return null;
	}

	public String getBroadcastType()
	{
		return broadcastType;
	}

	public int getChannelId()
	{
		return channelId;
	}

	public void setChannelId(int channelId)
	{
		this.channelId = channelId;
	}

	public String getChannelName()
	{
		return getChannelNameMedium(true);
	}

	public String getChannelNameMedium(boolean withResolution)
	{
		return ChannelRegistry2.getChannel(getChannelId()).getNameMedium(withResolution);
	}

	public String getChannelShortName(boolean withResolution)
	{
		return ChannelRegistry2.getChannel(getChannelId()).getNameShort(withResolution);
	}

	public List<ApiContentCategory> getContentCategories()
	{
		return contentCategories;
	}

	public void setContentCategories(List<ApiContentCategory> contentCategories)
	{
		this.contentCategories = contentCategories;
	}

	public int getContentRestrictionAge()
	{
		// The show's rating wins whenever it is non-null; the entry's own value is only a
		// fallback.
		if (show != null && show.getContentRestrictionAge() != null) {
			return show.getContentRestrictionAge();
		} else {
			return contentRestrictionAge;
		}
	}

	public String getDescription()
	{
		return description;
	}

	public void setDescription(String description)
	{
		this.description = description;
	}

	public boolean isDescriptionExpanded()
	{
		return descriptionExpanded;
	}

	public void setDescriptionExpanded(boolean descriptionExpanded)
	{
		this.descriptionExpanded = descriptionExpanded;
	}

	public HashMap<ContentShowDetailTextView.DetailType, Boolean> getDetailsState()
	{
		return detailsState;
	}

	public void setDetailsState(HashMap<ContentShowDetailTextView.DetailType, Boolean> detailsState)
	{
		this.detailsState = detailsState;
	}

	public long getDuration()
	{
		return end - start;
	}

	public long getEnd()
	{
		return end;
	}

	public void setEnd(long end)
	{
		this.end = end;
	}

	/**
	 * Integer value which can be used to set/unset the fields of this object individually.
	 */
	public int getFields()
	{
		return fields;
	}

	public void setFields(int fields)
	{
		this.fields = fields;
	}

	public String getFullDescription()
	{
		// Once a show is attached, its complete description is used even if fullDescription was
		// set.
		if (show != null) {
			return show.getCompleteDescription();
		}
		return fullDescription;
	}

	public String getGenresString()
	{
		String comma = App.getAppContext().getString(R.string.Comma);
		if (show != null && show.getGenres() != null) {
			return ApiShow.getContentAsString(show.getGenres(), comma);
		}
		return "";
	}

	public ApiImage getImage()
	{
		return images != null && !images.isEmpty() ? images.get(0) : null;
	}

	@JsonSetter("image")
	public void setImage(ApiImage image)
	{
		// JSON "image" replaces the whole images list with a one-element list, so getImage then
		// returns that image (or null if null was given).
		images = new ArrayList<ApiImage>();
		images.add(image);
	}

	public ApiImage getImage(boolean square, boolean fallbackOnChannelThumbnail)
	{
		// Order: the entry's own first image, then the channel image if a fallback is requested
		// and the entry has a channel, otherwise null.
		return getImage() != null ? getImage() : (fallbackOnChannelThumbnail && channelId > 0 ? ChannelRegistry2.getChannel(channelId).getImage(square, true) : null);
	}

	public int getImageAverageColor()
	{
		ApiImage image = getImage();
		return image != null ? image.getResolvedAverageColor() : 0;
	}

	public int getImageAverageColor(boolean square, boolean fallbackOnChannelThumbnail)
	{
		// Follows the same fallback order as getImage(square, fallback); 0 means no colour.
		return getImage() != null ? getImageAverageColor() : (fallbackOnChannelThumbnail && channelId > 0 ? ChannelRegistry2.getChannel(channelId).getImageAverageColor(square, true) : 0);
	}

	public String getImageUrl(boolean square, boolean fallbackOnChannelThumbnail)
	{
		return getImage() != null ? getImage().getUrl() : (fallbackOnChannelThumbnail && channelId > 0 ? ChannelRegistry2.getChannel(channelId).getImageUrl(square, true) : null);
	}

	public ArrayList<ApiImage> getImages()
	{
		return images;
	}

	public String getName()
	{
		// Never returns null; a missing name becomes the localized no-data text.
		if (name == null)
			return App.getAppContext().getString(R.string.NoData);
		else
			return name;
	}

	public void setName(String name)
	{
		this.name = name;
	}

	public String getNameAndDescription()
	{
		// Joined as name, localized comma, space, description. Example: "News" and "Evening
		// edition" give "News, Evening edition" when the comma string is ",".
		if (name == null)
			return App.getAppContext().getString(R.string.NoData);
		else if (description == null)
			return name;
		else
			return name + App.getAppContext().getString(R.string.Comma) + " " + description;
	}

	public String getNameSingleLine()
	{
		if (nameSingleLine == null)
			return getName();
		else
			return nameSingleLine;
	}

	public String getOriginalTitle()
	{
		// Empty when there is no show or its original title equals the displayed name, so the UI
		// only shows a differing original title.
		return (show != null && getName() != null && !getName().equals(show.getOriginalTitle())) ? show.getOriginalTitle() : "";
	}

	public ArrayList<ApiPerson> getPeople()
	{
		return show != null ? show.getPeople() : null;
	}

	public int getProfileContentId()
	{
		return profileContentId;
	}

	public void setProfileContentId(int profileContentId)
	{
		this.profileContentId = profileContentId;
	}

	public ApiShow getShow()
	{
		return show;
	}

	public void setShow(ApiShow show)
	{
		this.show = show;
	}

	public long getStart()
	{
		return start;
	}

	public void setStart(long startTime)
	{
		this.start = startTime;
	}

	public String getTranslatedTitle()
	{
		return (getShow() != null) ? getShow().getTranslatedTitle() : null;
	}

	public String getYear(Context context)
	{
		return show != null ? show.getYearOfProduction(context) : null;
	}

	/**
	 * Return true if this object has loaded the specified fields.
	 *
	 * @param field one of {@link #DESCRIPTION}
	 * @return true when field is loaded
	 */
	public boolean hasLoaded(int field)
	{
		// True only when every bit of field is set. Example: fields = 3 gives true for DESCRIPTION
		// (1) and BOOKMARKS (2) but false for ALL (15).
		return (fields & field) == field;
	}

	/**
	 * @return true if name exists
	 */
	public boolean hasName()
	{
		return name != null;
	}

	public boolean isContainsBookmarks()
	{
		return bookmarks != null && !bookmarks.isEmpty();
	}

	public boolean isCurrent()
	{
		return System.currentTimeMillis() >= start && System.currentTimeMillis() < end;
	}

	public boolean isCurrentOrPast()
	{
		return isCurrent() || isPast();
	}

	public boolean isCurrentlyPlaying()
	{
		final PlayerController player = PlayerController.getInstance();
		final Epg currentEpg = player.getCurrentEpg();

		// The player position is compared directly with the start and end timestamps, both ends
		// inclusive.
		return equals(currentEpg) && player.getCurrentPosition() >= getStart() && player.getCurrentPosition() <= getEnd();
	}

	public boolean isDismissed()
	{
		return dismissed;
	}

	public boolean isHasBookmarks()
	{
		return hasBookmarks;
	}

	public boolean isHighlighted()
	{
		return isHighlighted;
	}

	public boolean isMyContent()
	{
		// A profileContentId of 0, the int default, means the entry is not in the profile's
		// content.
		return getProfileContentId() != 0;
	}

	public boolean isNowBetweenStartAndEnd()
	{
		long current = System.currentTimeMillis();
		return current >= start && current < end;
	}

	public boolean isPast()
	{
		// True as soon as start has passed, so an entry that is airing now also counts as past.
		return System.currentTimeMillis() > start;
	}

	@Override
	public boolean isProtected()
	{
		Channel channel = ChannelRegistry2.getChannel(channelId);
		// Parsed as (channel non-null and protected) OR age-restricted, so an unknown channel can
		// still be protected by the age rating.
		return channel != null && channel.isProtected() || UserSession.isContentRestricted(getContentRestrictionAge());
	}

	/**
	 * Restricted when the password has expired and the channel or content age is protected
	 *
	 * @return isRestricted bool
	 */
	@Override
	public boolean isRestricted()
	{
		// Protection only demands a password once the inherited password check reports it has
		// expired.
		return super.hasPasswordExpired() && isProtected();
	}

	/**
	 * This method only checks if the channelId, name, description and the start and end times of this EPG are equal to the specified EPG.
	 */
	public boolean isSameAs(Epg epg)
	{
		boolean result = false;
		if (epg != null && channelId == epg.getChannelId()) {
			// Names match when equal, when both are null, or when each is null or the no-data
			// text. The last case covers comparing a null name with a name that was loaded as the
			// placeholder string.
			if (name != null && name.equals(epg.getName()) || name == null && epg.getName() == null || isNameEmpty() && epg.isNameEmpty()) {
				if (description != null && description.equals(epg.getDescription()) || description == null && epg.getDescription() == null) {
					// Start and end must both match exactly; bookmarks, images and show are
					// ignored.
					if (start == epg.getStart() && end == epg.getEnd())
						result = true;
				}
			}
		}
		return result;
	}

	public boolean isShowInFuture()
	{
		return start > System.currentTimeMillis();
	}

	public boolean isTvChannel()
	{
		return ChannelRegistry2.getChannel(channelId).getType() == ChannelKind.LINEAR;
	}

	public boolean isVodChannel()
	{
		return ChannelRegistry2.getChannel(channelId).getType() == ChannelKind.VOD;
	}

	@Override
	public boolean needsPassword()
	{
		return isRestricted();
	}

	@Override
	public String toString()
	{
		// Starts with a line break and has the form date start-end:[channelId] name, so logged
		// lists print one entry per line.
		String s = System.getProperty("line.separator") + DateFormat.getDateFormat(App.getAppContext()).format(start) + " " + DateFormat.getTimeFormat(App.getAppContext()).format(start) + "-" + DateFormat.getTimeFormat(App.getAppContext()).format(end) + ":[" + channelId + "] " + getName();
		if (bookmarks != null) {
			s += " bookmarks:" + bookmarks.size();
		}
		return s;
	}

	private boolean isNameEmpty()
	{
		return name == null || (name.equals(App.getAppContext().getString(R.string.NoData)));
	}

	@Override
	public int compareTo(Epg epg)
	{
		// Orders by start time only; two entries on different channels with the same start compare
		// as equal.
		if (start < epg.start) {
			return -1;
		} else if (start > epg.start) {
			return 1;
		} else {
			return 0;
		}
	}

	@Retention(RetentionPolicy.SOURCE)
	public @interface BroadcastType
	{
	}

	@Retention(RetentionPolicy.SOURCE)
	public @interface FieldType
	{
	}
}
