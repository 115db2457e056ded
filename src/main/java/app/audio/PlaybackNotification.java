/*
 * Enum singleton that rebuilds the texts and large icon of the playback notification from the
 * global PlayerController each time refreshNotification runs, and exposes them through getters.
 * updateFromPlayer fills the fields according to the mode: linear TV (the channel plus the EPG
 * programme at the playback position), radio (the channel only) or a PVR/VOD item. It then starts
 * an asynchronous image load when the image URL has changed, and finally derives title, subText
 * and artUrl from the programme values wherever the mode left them null. The bitmap arrives later
 * through imageCallback, so getLargeIcon can return null until the load completes. Fields persist
 * between refreshes unless a branch overwrites them.
 */
package app.audio;

import android.content.res.Resources;
import android.graphics.Bitmap;

import app.session.ChannelRegistry;
import app.session.ChannelRegistry2;
import app.session.EpgCache;

import app.util2.DateTimeText;
import app.util2.DateUtil;

import tv.perception.android.App;
import tv.perception.android.model.Channel;
import tv.perception.android.model.Epg;
import tv.perception.android.model.PvrRecording;
import tv.perception.android.model.vod.VodContent;
import tv.perception.android.player.PlayerController;
import tv.perception.clients.mobile.android.R;

import app.model3.StreamType;

import app.image.ImageLoader;

/**
 * Notification data about current playback
 */
public enum PlaybackNotification {

    INSTANCE;

    /**
     * Static setters used by imageCallback to write the loaded result onto INSTANCE.
     */
    static void setLargeIcon(PlaybackNotification instance, Bitmap largeIcon) {
        instance.largeIcon = largeIcon;
    }

    static void setIconType(PlaybackNotification instance, ImageLoader.Source type) {
        instance.iconType = type;
    }

    public static PlaybackNotification refreshNotification() {
        PlaybackNotification.INSTANCE.updateFromPlayer();
        return PlaybackNotification.INSTANCE;
    }

    /**
     * Channel of the linear or radio stream, or 0 for PVR/VOD, passed along with each image
     * request.
     */
    private int channelId;
    private Bitmap largeIcon;
    private String imageUrl;
    /**
     * URL of the most recent requested load; comparing the new URL against it keeps repeated
     * refreshes from reloading the same image.
     */
    private String lastImageUrl;
    private ImageLoader.Source iconType;
    private String title;
    private String subText;
    private String artUrl;
    private CharSequence subtitle;
    private CharSequence programTitle;

    private final ImageLoader.ResultCallback imageCallback = new ImageLoader.ResultCallback() {
        @Override
        public void onResult(Bitmap bitmap, ImageLoader.Source source) {
            // INSTANCE is the only enum constant, so the result lands on the object the getters
            // read.
            setLargeIcon(PlaybackNotification.INSTANCE, bitmap);
            setIconType(PlaybackNotification.INSTANCE, source);
        }
    };

    /**
     * Updates texts and icon from the current player state
     */
    private void updateFromPlayer() {
        // Only these three are cleared up front; the fallback block at the end fills them from
        // programTitle, subtitle and imageUrl.
        this.title = null;
        this.subText = null;
        this.artUrl = null;

        PlayerController player = PlayerController.getInstance();
        String comma = App.getAppContext().getString(R.string.Comma) + " ";

        if (player.isLinearMode()) {
            this.channelId = player.getCurrentContentId();
            Channel ch = ChannelRegistry2.getChannel(this.channelId);
            this.imageUrl = null;
            this.iconType = ImageLoader.Source.EPG;
            this.title = ch.getNameMedium(true);
            // An empty string rather than null keeps the closing fallback from copying the
            // subtitle into subText in linear mode.
            this.subText = "";
            this.artUrl = ch.getImageUrl(true, true);

            // The programme is looked up at the playback position rather than the wall clock, so
            // timeshifted viewing shows the programme actually on screen.
            Epg epg = EpgCache.getEpgAt(this.channelId, player.getCurrentPosition());

            if (epg == null) {
                this.programTitle = App.getAppContext().getString(R.string.NoData);
                this.subtitle = App.getAppContext().getString(R.string.NoData);
            } else if (epg.isRestricted()) {
                this.programTitle = App.getAppContext().getString(R.string.ProtectedShowTitle);
                this.subtitle = "";
                // A restricted programme shows no programme image; the channel-logo fallback below
                // supplies one.
                this.imageUrl = null;
            } else {
                this.programTitle = epg.getNameSingleLine();

                // When the position falls on another day than now, the subtitle adds the day and
                // month before the time range; otherwise it shows the channel name followed by the
                // times only.
                final boolean sameDay = DateUtil.isSameDay(player.getCurrentPosition(), System.currentTimeMillis());
                if (sameDay) {
                    this.subtitle = ch.getNameMedium(true) + comma + DateTimeText.formatTime(epg.getStart()) + " - " + DateTimeText.formatTime(epg.getEnd());
                } else {
                    this.subtitle = ch.getNameMedium(true) + comma + DateTimeText.formatDayMonth(App.getAppContext(), epg.getStart()) + " " + DateTimeText.formatTime(epg.getStart()) + " - " + DateTimeText.formatTime(epg.getEnd());
                }

                this.imageUrl = epg.getImageUrl(false, false);
            }

            // A missing programme image is replaced by the channel logo only when findChannel
            // finds the channel.
            if (this.imageUrl == null && ChannelRegistry2.findChannel(this.channelId) != null) {
                this.imageUrl = ch.getImageUrl(true, true);
                this.iconType = ImageLoader.Source.CHANNEL;
            }
        } else if (player.isRadioMode()) {
            this.channelId = player.getCurrentContentId();
            this.imageUrl = null;
            this.iconType = ImageLoader.Source.CHANNEL;
            this.largeIcon = null;

            Channel ch = ChannelRegistry.getChannelOrEmpty(this.channelId);
            this.title = ch.getNameMedium(true);
            // As in linear mode, an empty subText keeps the fallback from filling it.
            this.subText = "";
            this.artUrl = ch.getImageUrl(true, true);

            this.programTitle = this.title;
            this.subtitle = "";

            if (this.imageUrl == null) {
                this.imageUrl = ch.getImageUrl(true, true);
                this.iconType = ImageLoader.Source.CHANNEL;
            }
        } else if (player.getContentOrNull() != null) {
            // PVR and VOD have no channel for the image request, so the id is 0.
            this.channelId = 0;
            this.programTitle = player.getContentOrNull().getName();

            if (player.getContentType2() == StreamType.PVR) {
                PvrRecording pvr = (PvrRecording) player.getContentOrNull();

                // The end time shown is the recording start plus its duration.
                this.subtitle = ChannelRegistry2.getChannel(pvr.getChannelId()).getNameMedium(true) + comma + DateTimeText.formatDayMonth(App.getAppContext(), pvr.getStartTime()) + " " + DateTimeText.formatTime(pvr.getStartTime()) + " - " + DateTimeText.formatTime(pvr.getStartTime() + pvr.getDuration());
                this.imageUrl = player.getContentOrNull().getImageUrl();
                this.iconType = ImageLoader.Source.PVR;
            } else if (player.getContentType2() == StreamType.VOD) {
                this.subtitle = ((VodContent) player.getContentOrNull()).getGenresString();
                this.imageUrl = player.getContentOrNull().getImageUrl();
                this.iconType = ImageLoader.Source.VOD;
            }

        }

        Resources res = App.getAppContext().getResources();
        int w = res.getDimensionPixelSize(R.dimen.notification_large_icon_width);
        int h = res.getDimensionPixelSize(R.dimen.notification_large_icon_height);

        // Example: a refresh with the same URL keeps the current icon and starts no load; a new
        // URL clears the icon to null until the callback delivers the bitmap.
        if (this.imageUrl != null && !this.imageUrl.equals(this.lastImageUrl)) {
            // Image has been changed, load new one
            this.largeIcon = null;
            this.lastImageUrl = this.imageUrl;
            ImageLoader.create(imageCallback)
                    .setChannelId(this.channelId)
                    .setSource(iconType)
                    .loadResized(imageUrl, w, h);
        } else if (player.isLinearMode() && this.imageUrl != null && this.largeIcon == null && ChannelRegistry2.findChannel(this.channelId) != null) { // load the channel image instead
            this.imageUrl = ChannelRegistry2.getChannel(this.channelId).getImageUrl(true, true);
            ImageLoader.create(imageCallback)
                    .setChannelId(this.channelId)
                    .setSource(iconType)
                    .loadResized(imageUrl, w, h);
        } else if (this.imageUrl == null) { // clear on this cases
            this.largeIcon = null;
        }

        // Fall back to the display texts and image where no other value was set
        if (this.title == null && this.programTitle != null) {
            // PVR and VOD leave title, subText and artUrl null, so they become the content name,
            // the subtitle and the content image URL.
            this.title = this.programTitle.toString();
        }
        if (this.subText == null && this.subtitle != null) {
            this.subText = this.subtitle.toString();
        }
        if (this.artUrl == null) {
            this.artUrl = this.imageUrl;
        }
    }

    public Bitmap getLargeIcon() {
        return largeIcon;
    }

    public String getSubText() { return subText; }

    public String getArtUrl() { return artUrl; }

    public String getTitle() { return title; }

    public CharSequence getSubtitle() { return subtitle; }

    public CharSequence getProgramTitle() { return programTitle; }
}
