/*
 * Binds model objects onto a shared card view holder for RecyclerView rows: EPG programs, VOD
 * content, episodes and categories, PVR recordings, albums and schedules, radio and TV channels,
 * and resume positions. Every public binder first passes through bindCommon, either directly or
 * through bindTexts or bindEmpty. That call resets the texts, the icon, the placeholder, the
 * image, the progress and the watched state, and sizes the image to an aspect ratio. The binder
 * then sets the card colour, the image source and the badge for its own type. Play-position
 * binders reuse the content binders and then overwrite the progress. CardHolder keeps the view
 * references, the row's source type and the per-row data, EPG and extra values that the binders
 * read and the click handler forwards.
 */
package app.rows;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import java.util.Calendar;

import app.adapter.EpgDelegate;
import app.image.ImageLoader;
import app.model.items.OnItemClickListener;
import app.session.ChannelRegistry2;
import app.session.EpgCache;
import app.session.PlayPositionRepository;
import app.util2.CountryProvider;
import app.util2.DateTimeText;
import app.util2.DeviceUtils;
import app.util2.GridLayouts;
import app.util2.GridLayouts.ImageRatio;
import app.util2.RomanNumerals;

import tv.perception.android.App;
import tv.perception.android.model.ApiImage;
import tv.perception.android.model.Channel;
import tv.perception.android.model.Epg;
import tv.perception.android.model.PlayPositionPvr;
import tv.perception.android.model.PlayPositionTv;
import tv.perception.android.model.PlayPositionVod;
import tv.perception.android.model.PvrAlbum;
import tv.perception.android.model.PvrRecording;
import tv.perception.android.model.PvrSchedule;
import tv.perception.android.model.apiShow.ApiShow;
import tv.perception.android.model.vod.EpisodeBasic;
import tv.perception.android.model.vod.VodCategory;
import tv.perception.android.model.vod.VodContent;
import tv.perception.android.views.ImageViewLoader;
import tv.perception.clients.mobile.android.R;

public class RowBinder {
    private static CardHolder bindTexts(CardHolder holder, ImageRatio ratio, CharSequence title, CharSequence subtitle) {
        return bindCommon(holder, ratio, title, subtitle, true);
    }

    /**
     * Holders are recycled, so this clears whatever an earlier row left behind. A null title or
     * subtitle hides that view instead of showing stale text. The icon is always hidden here, and
     * only bindVodCategory shows it again. setProgress(0, 0) hides the bar because a progress of 0
     * counts as not started. setWatched(false) hides the watched mark.
     */
    private static CardHolder bindCommon(CardHolder holder, ImageRatio ratio, CharSequence title, CharSequence subtitle, boolean showText) {
        // findViewById returns null when the inflated layout has no view with that id, so optional
        // views such as the placeholder, the icon and the blurred background are null-checked
        // before use.
        if (holder.placeholder != null) {
            holder.placeholder.setVisibility(showText ? View.VISIBLE : View.GONE);
        }

        if (title == null) {
            holder.title.setVisibility(View.GONE);
        } else {
            holder.title.setText(title);
            holder.title.setVisibility(View.VISIBLE);
        }

        if (subtitle == null) {
            holder.subtitle.setVisibility(View.GONE);
        } else {
            holder.subtitle.setText(subtitle);
            holder.subtitle.setVisibility(View.VISIBLE);
        }

        if (holder.icon != null) {
            holder.icon.setVisibility(View.GONE);
        }

        // End-screen cards ignore the ratio the caller passed and are always square. Recommended
        // rows only switch the loader source and keep the caller's ratio.
        if (holder.source == AdapterBuilder.DelegateType.PLAYBACK_END) {
            ratio = ImageRatio.SQUARE;
            holder.image.setType(ImageLoader.Source.END_SCREEN);
        } else if (holder.source == AdapterBuilder.DelegateType.EPG_RECOMMENDED
                || holder.source == AdapterBuilder.DelegateType.VOD_RECOMMENDED) {
            holder.image.setType(ImageLoader.Source.RECOMMENDED);
        }

        // This runs after the PLAYBACK_END override, so the square ratio is the one that gets
        // applied.
        GridLayouts.applyAspectRatio(ratio, holder.imageLayout, holder.cardView);
        holder.image.resetImage();

        if (holder.blurredBackground != null) {
            holder.blurredBackground.setImageBitmap(null);
        }

        holder.setProgress(0, 0);
        holder.setWatched(false);
        return holder;
    }

    /**
     * Produces a blank card. loadUrl(null) with the EMPTY default type lets the loader fall back
     * to its empty artwork, and placeholder id 0 matches no channel.
     */
    private static RecyclerView.ViewHolder bindEmpty(CardHolder holder, ImageRatio ratio, boolean showText) {
        bindCommon(holder, ratio, null, null, showText);
        holder.image.setPlaceholder(0)
                .setDefaultType(ImageLoader.Source.EMPTY)
                .loadUrl(null);
        return holder;
    }

    /**
     * The program is stored on the holder so callers can read it back through getEpg. The subtitle
     * starts as "<channel short name>, " and each display mode appends to it or replaces it.
     */
    public static RecyclerView.ViewHolder bindEpg(CardHolder holder, Epg epg, boolean portraitImages) {
        holder.setEpg(epg);
        Context context = holder.getContext();
        Channel channel = ChannelRegistry2.getChannel(epg.getChannelId());

        String title = epg.getNameSingleLine();
        String separator = context.getString(R.string.Comma) + " ";
        String subtitle = String.format("%s%s", epg.getChannelShortName(true), separator);

        // Rows bound through this method must carry an EpgMode (or nothing) as extra. Any other
        // type fails the cast, and a missing extra falls back to DEFAULT.
        EpgDelegate.EpgMode displayMode = holder
                .getExtra() != null ? (EpgDelegate.EpgMode) holder.getExtra() : EpgDelegate.EpgMode.DEFAULT;

        // When the single-line name comes back as the localized NoData text, the full name is used
        // instead. A show with season and episode data then gets a Roman season number and an
        // episode number appended. For example, season 3 episode 12 gives "Name III/12", with the
        // digits localized.
        if (title.equals(App.getAppContext().getString(R.string.NoData))) {
            title = epg.getName();

            final ApiShow show = epg.getShow();
            if (show != null && show.hasSeasonEpisodes()) {
                title = String.format("%s %s", title, CountryProvider.localizeDigits(
                        String.format("%s/%s",
                                RomanNumerals.toRoman(show.getSeason().getNumber()),
                                String.valueOf(show.getEpisode().getNumber()))));
            }
        }

        switch (displayMode) {
            // A search hit that is airing now gets its start–end range appended after the channel
            // name.
            case SEARCH_CURRENT:
                subtitle += CountryProvider.localizeDigits(DateTimeText.formatTimeRange("",
                        epg.getStart(), epg.getEnd(), true));
                break;
            case SEARCH_FUTURE:
                // Future search hits replace the whole subtitle, because formatAirTimeLabel builds
                // its own "channel, " prefix.
                subtitle = formatAirTimeLabel(context, epg.getChannelShortName(true), epg.getStart(), epg.getEnd());
                break;
            case SEARCH_PAST:
                // A past program that started before now minus the channel's PLTV timespan lies
                // outside the replay window and is faded to half alpha. With a 7-day timespan, a
                // program that started 8 days ago fades and one that started 2 days ago stays
                // opaque. Alpha is reset to 1.0 in the other branch because the holder may still
                // carry an earlier row's fade.
                final long startForRestrictedChannel = System.currentTimeMillis() - channel.getPltvTimespan();
                if (epg.getStart() < startForRestrictedChannel) {
                    holder.setItemAlpha(0.5f);
                } else {
                    holder.setItemAlpha(1.0f);
                }
                subtitle += CountryProvider.localizeDigits(DateTimeText.formatDateTimeLabel(context, epg.getStart()));
                break;
            default:
                // Without a search mode, the time label is chosen by the clock. A program airing
                // now shows its time range, a future one shows the air-time label, and an ended
                // one shows its start date and time.
                if (epg.getStart() < System.currentTimeMillis() &&
                        epg.getEnd() > System.currentTimeMillis()) {
                    subtitle += CountryProvider.localizeDigits(DateTimeText.formatTimeRange("",
                            epg.getStart(), epg.getEnd(), true));
                } else if (epg.getStart() > System.currentTimeMillis()) {
                    subtitle = formatAirTimeLabel(context, epg.getChannelShortName(true), epg.getStart(), epg.getEnd());
                } else {
                    subtitle += CountryProvider.localizeDigits(DateTimeText.formatDateTimeLabel(context, epg.getStart()));
                }
                break;
        }

        // The protected title replaces the name only after the subtitle is built, so restricted
        // programs still show their channel and time.
        if (epg.isRestricted()) {
            title = context.getString(R.string.ProtectedShowTitle);
        }

        // A program without a name shows the channel's medium name instead, which discards the
        // time label built above.
        if (!epg.hasName()) {
            subtitle = channel.getNameMedium(true);
        }

        bindTexts(holder, ImageRatio.WIDE, title, subtitle);
        // Restricted programs never load their own artwork. They show the channel logo and the
        // channel colour instead.
        if (epg.isRestricted()) {
            holder.cardView.setBackgroundColor(channel.getImageAverageColor(true, false));
            holder.image.setPlaceholder(epg.getChannelId())
                    .setDefaultType(ImageLoader.Source.CHANNEL)
                    .loadUrl(channel.getImageUrl(true, false));
        } else {
            final ApiImage image;
            final int imageAverageColor;
            boolean isChannelImage = portraitImages;
            // Portrait mode uses the channel image instead of program art. bindPlayPositionTv
            // passes true here for live positions.
            if (portraitImages) {
                image = channel.getImage(true, true);
                imageAverageColor = channel.getImageAverageColor(true, true);
            } else {
                image = epg.getImage(true, true);
                imageAverageColor = epg.getImageAverageColor(true, true);
                // Without an own image the show falls back to the channel image
                isChannelImage = epg.getImage() == null || portraitImages;
            }

            // A missing image still calls loadUrl with null, so the default type (CHANNEL or EPG)
            // decides which fallback the loader shows.
            String imageUrl = image != null ? image.getUrl() : null;
            holder.cardView.setBackgroundColor(imageAverageColor);
            holder.image.setPlaceholder(epg.getChannelId())
                    .setDefaultType(isChannelImage ? ImageLoader.Source.CHANNEL : ImageLoader.Source.EPG)
                    .loadUrl(imageUrl);
        }

        // Missing broadcast type counts the same as ended, which also keeps a null string out of
        // the switch below, where it would throw. Live and rerun badges appear only while the
        // program has not ended.
        boolean epgIsPast = epg.getBroadcastType() == null || epg.getEnd() < System.currentTimeMillis();
        if (!epgIsPast) {
            switch (epg.getBroadcastType()) {
                case "RERUN":
                    holder.badge.setVisibility(View.VISIBLE);
                    holder.badge.setText(R.string.Rerun);
                    holder.badge.setBackgroundResource(R.drawable.badge_grey);
                    break;
                case "LIVE":
                    holder.badge.setVisibility(View.VISIBLE);
                    holder.badge.setText(R.string.Live);
                    holder.badge.setBackgroundResource(R.drawable.badge_red);
                    break;
                default:
                    // Broadcast types other than RERUN and LIVE fall back to the bookmark badge,
                    // the same as ended programs.
                    bindBookmarkBadge(holder, epg);
            }
        } else {
            bindBookmarkBadge(holder, epg);
        }

        return holder;
    }

    /**
     * Shows the blue markers badge when the program has bookmarks. Otherwise the badge is made
     * INVISIBLE, so it keeps its layout space.
     */
    private static void bindBookmarkBadge(CardHolder holder, Epg epg) {
        if (epg.isHasBookmarks()) {
            holder.badge.setVisibility(View.VISIBLE);
            holder.badge.setText(R.string.EventMarkers);
            holder.badge.setBackgroundResource(R.drawable.badge_blue);
        } else {
            holder.badge.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Episodes use the narrow ratio and allow up to four title lines. Without an image, nothing is
     * loaded and the image stays as bindCommon reset it.
     */
    public static RecyclerView.ViewHolder bindVodEpisode(CardHolder holder, EpisodeBasic episode) {
        bindTexts(holder, ImageRatio.NARROW, episode.getEpisodeTitle(), null);
        final ApiImage image = episode.getImage();
        if (image != null) {
            holder.cardView.setBackgroundColor(image.getResolvedAverageColor());
            holder.image.setPlaceholder(0)
                    .setDefaultType(ImageLoader.Source.VOD)
                    .loadUrl(image.getUrl());
        }

        holder.title.setMaxLines(4);
        // The play fraction is scaled to a bar of 100. For example, 0.37 sets the progress to 37
        // and shows the bar, and 1.0 hides the bar and shows the watched mark.
        holder.setProgressFraction(100, episode.getPlayProgress());
        holder.setWatched(episode.getPlayProgress() >= 1.0);
        return holder;
    }

    /**
     * A resume entry without a program becomes an empty wide card. A stored PLTV position of 0
     * means the channel was watched live, so bindEpg is asked for channel art and the texts become
     * the channel name plus "Watch live".
     */
    public static RecyclerView.ViewHolder bindPlayPositionTv(CardHolder holder, PlayPositionTv playPositionTv) {
        Epg epg = playPositionTv.getEpg();
        if (epg == null) {
            bindEmpty(holder, ImageRatio.WIDE, true);
        } else {
            bindEpg(holder, epg, PlayPositionRepository.getPltvPosition(epg.getChannelId()) == 0);
            if (!epg.isRestricted()) {
                if (PlayPositionRepository.getPltvPosition(epg.getChannelId()) == 0) {
                    holder.title.setText(epg.getChannelShortName(true));
                    holder.subtitle.setText(holder.getContext().getString(R.string.WatchLive));
                } else {
                    final String separator = App.getAppContext().getString(R.string.Comma) + " ";

                    holder.title.setText(epg.getNameSingleLine());
                    holder.subtitle.setText(String.format("%s%s%s", epg.getChannelShortName(true), separator,
                            DateTimeText.formatDateTimeLabel(holder.getContext(), PlayPositionRepository.getPltvPosition(epg.getChannelId()))));
                    holder.setProgress((int) epg.getDuration(), (int) (playPositionTv.getPosition() - epg.getStart()));
                }

                // Both branches overwrite the subtitle text, so the view is made visible
                // explicitly whatever state bindEpg left it in.
                holder.subtitle.setVisibility(View.VISIBLE);
            } else {
                // Restricted programs never show how far they were watched.
                holder.setProgress(0, 0);
            }
        }
        return holder;
    }

    /**
     * Binds the recording card first and then replaces the zero progress from bindCommon with the
     * stored position over the recording duration. A position of 0 or one equal to the duration
     * hides the bar.
     */
    public static RecyclerView.ViewHolder bindPlayPositionPvr(CardHolder holder, PlayPositionPvr playPositionPvr) {
        holder = (CardHolder) bindPvrRecording(holder, playPositionPvr.getRecording());
        holder.setProgress((int) playPositionPvr.getRecording().getDuration(),
                (int) playPositionPvr.getPosition());
        return holder;
    }

    /**
     * The subtitle reads "<channel>, <start date>". Restricted recordings get the protected title
     * and the channel logo and colour instead of their own image.
     */
    public static RecyclerView.ViewHolder bindPvrRecording(CardHolder holder, PvrRecording recording) {
        final String separator = App.getAppContext().getString(R.string.Comma) + " ";
        final String subtitle = recording.getChannelName(true) + separator +
                DateTimeText.formatDateFlexible(holder.getContext(), recording.getStartTime(), true, false, false);
        if (recording.isRestricted()) {
            bindTexts(holder, ImageRatio.WIDE, App.getAppContext().getString(R.string.ProtectedRecordingTitle), subtitle);
            final Channel channel = ChannelRegistry2.getChannel(recording.getChannelId());
            holder.cardView.setBackgroundColor(channel.getImageAverageColor(true, false));
            holder.image.setPlaceholder(recording.getChannelId())
                    .setDefaultType(ImageLoader.Source.CHANNEL)
                    .loadUrl(channel.getImageUrl(true, false));
        } else {
            bindTexts(holder, ImageRatio.WIDE, recording.getName(), subtitle);
            holder.cardView.setBackgroundColor(recording.getImageAverageColor());
            holder.image.setPlaceholder(recording.getChannelId())
                    .setDefaultType(ImageLoader.Source.PVR)
                    .loadUrl(recording.getImageUrl());
        }

        return holder;
    }

    /**
     * Albums have no text placeholder and no loaded image. They show a fixed icon centred on the
     * radio background colour, with the image margins zeroed so the icon fills the square. The
     * drawable chosen depends on whether the device counts as a large screen.
     */
    public static RecyclerView.ViewHolder bindPvrAlbum(CardHolder holder, PvrAlbum album) {
        bindCommon(holder, ImageRatio.SQUARE, album.getName(), null, false);
        holder.cardView.setBackgroundColor(ContextCompat.getColor(holder.cardView.getContext(), R.color.color_background_radio_icon));
        holder.image.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        holder.image.setImageResource(DeviceUtils.isLargeScreen(holder.cardView.getContext()) ? R.drawable.ic_pvr_profile_grid_light : R.drawable.ic_pvr_profile_grid_large_light);
        ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) holder.image.getLayoutParams();
        lp.setMargins(0, 0, 0, 0);
        return holder;
    }

    public static RecyclerView.ViewHolder bindPvrSchedule(CardHolder holder, PvrSchedule schedule) {
        bindTexts(holder, ImageRatio.WIDE, schedule.getName(), schedule.getDescription(App.getAppContext()));
        // Schedules have no own artwork, so the card uses the image of the channel they record
        // from. Without a channel image, nothing is loaded and the card colour is left unset.
        final ApiImage image = ChannelRegistry2.getChannel(schedule.getChannelId()).getImage(true, true);
        if (image != null) {
            int color = image.getResolvedAverageColor();
            holder.cardView.setBackgroundColor(color);

            holder.image.setPlaceholder(schedule.getChannelId())
                    .setDefaultType(ImageLoader.Source.CHANNEL)
                    .loadUrl(image.getUrl());
        }

        // While a recording is running, a grey badge and the done fraction of the current
        // recording are shown. Otherwise both are removed, and here the badge is GONE rather than
        // INVISIBLE.
        if (schedule.isRecordingNow()) {
            holder.badge.setVisibility(View.VISIBLE);
            holder.badge.setText(R.string.CurrentlyRecordingShort);
            holder.badge.setBackgroundResource(R.drawable.badge_grey);
            holder.setProgressFraction(100, schedule.getPercentageDoneForCurrent());
        } else {
            holder.hideProgress();
            holder.badge.setVisibility(View.GONE);
        }

        return holder;
    }

    /**
     * Radio cards are square and show no text placeholder. A channel without a logo URL gets a
     * generic radio icon centred on a fixed background, with zero margins.
     */
    public static RecyclerView.ViewHolder bindRadioChannel(CardHolder holder, Channel channel) {
        bindCommon(holder, ImageRatio.SQUARE, channel.getNameMedium(true), null, false);
        final String imageUrl = channel.getImageUrl(true, false);

        if (imageUrl == null) {
            holder.cardView.setBackgroundColor(ContextCompat.getColor(holder.cardView.getContext(), R.color.color_background_radio_icon));
            holder.image.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
            holder.image.setImageResource(DeviceUtils.isLargeScreen(holder.cardView.getContext()) ? R.drawable.ic_radio_element : R.drawable.ic_radio_element_large);
            ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) holder.image.getLayoutParams();
            lp.setMargins(0, 0, 0, 0);
        } else {
            holder.cardView.setBackgroundColor(channel.getImageAverageColor(true, false));
            holder.image.setPlaceholder(channel.getId())
                    .setDefaultType(ImageLoader.Source.RADIO)
                    .loadUrl(imageUrl);
        }

        return holder;
    }

    /**
     * Looks up the program on air on this channel right now. On HOME rows that program takes over
     * the whole card through bindEpg. Elsewhere the card shows the channel with the current
     * program name, or the protected title, as subtitle.
     */
    public static RecyclerView.ViewHolder bindChannel(CardHolder holder, Channel channel) {
        Calendar today = Calendar.getInstance();
        Epg epg = EpgCache.getEpgAt(channel.getId(), today.getTimeInMillis());

        String subtitle = "";
        if (epg != null) {
            subtitle = !epg.isRestricted() ? epg.getNameSingleLine() : App.getAppContext().getString(R.string.ProtectedShowTitle);
        }

        if (epg != null && holder.source == AdapterBuilder.DelegateType.HOME) {
            bindEpg(holder, epg, false);
        } else {
            bindTexts(holder, ImageRatio.WIDE, channel.getNameMedium(true), subtitle);
            String imageUrl = channel.getImageUrl(true, false);
            holder.cardView.setBackgroundColor(channel.getImageAverageColor(true, false));
            holder.image.setPlaceholder(channel.getId())
                    .setDefaultType(ImageLoader.Source.CHANNEL)
                    .loadUrl(imageUrl);
        }

        return holder;
    }

    /**
     * Binds the content card, then sets the progress from the stored position over the content
     * duration. The watched flag is applied afterwards because a watched item hides the bar.
     */
    public static RecyclerView.ViewHolder bindPlayPositionVod(CardHolder holder, PlayPositionVod playPosition, AdapterBuilder.DelegateType source) {
        holder = (CardHolder) bindVodContent(holder, playPosition.getContent(), source);
        holder.setProgress((int) playPosition.getContent().getDuration(), (int) playPosition.getPosition());
        holder.setWatched(playPosition.getContent().isWatched());
        return holder;
    }

    /**
     * The ratio is taken from the holder's imageStyle when one is set. Otherwise recommended rows
     * use WIDE and all other rows use NARROW.
     */
    public static RecyclerView.ViewHolder bindVodContent(CardHolder holder, VodContent content, AdapterBuilder.DelegateType source) {
        String title = null;
        String subtitle = null;
        ImageRatio ratio;
        if (holder.imageStyle != null) {
            ratio = holder.imageStyle;
        } else if (source == AdapterBuilder.DelegateType.EPG_RECOMMENDED ||
                source == AdapterBuilder.DelegateType.VOD_RECOMMENDED) {
            ratio = ImageRatio.WIDE;
        } else {
            ratio = ImageRatio.NARROW;
        }

        holder.setWatched(false);
        // Restricted content shows only the protected title and a fixed lock drawable on the
        // locked background colour. No URL is loaded.
        if (content.isRestricted()) {
            bindTexts(holder, ratio, App.getAppContext().getString(R.string.ProtectedContentTitle), null);
            holder.cardView.setBackgroundColor(ContextCompat.getColor(holder.getContext(), R.color.locked_vod_background));
            holder.image.setImageResource(R.drawable.protected_vod);
        } else {
            // End-screen cards show the full name and description. Other rows use the single-line
            // name and a short availability subtitle.
            if (source == AdapterBuilder.DelegateType.PLAYBACK_END) {
                title = content.getName();
                subtitle = content.getDescription();
            } else {
                title = content.getNameSingleLine();
                // An availableUntil value that is nonzero and still in the future marks an active
                // rental. For example, a value two days from now gives "Rented until <date>".
                if (content.getAvailableUntil() != 0 && content.getAvailableUntil() > System.currentTimeMillis()) {
                    subtitle = App.getAppContext().getString(R.string.RentedUntil) + " " + DateTimeText.formatDateOrDayMonth(holder.getContext(), content.getAvailableUntil(), false, true);
                } else if (source != AdapterBuilder.DelegateType.SEARCH &&
                        source != AdapterBuilder.DelegateType.VOD_RECOMMENDED &&
                        source != AdapterBuilder.DelegateType.VOD_CATEGORY &&
                        source != AdapterBuilder.DelegateType.VOD_PORTAL) {
                    subtitle = App.getAppContext().getString(R.string.AvailableInVod);
                }
            }

            bindTexts(holder, ratio, title, subtitle);
            holder.cardView.setBackgroundColor(content.getImageAverageColor());
            holder.image.setPlaceholder(0)
                    .setDefaultType(ImageLoader.Source.VOD)
                    .loadUrl(content.getImageUrl());
        }

        // Content that is not yet available gets a grey badge with its start date. Content still
        // available gets a red "Until <relative date>" badge. Anything else hides the badge but
        // keeps its space.
        if (content.isAvailableInFuture()) {
            long airDate = content.getAvailableFrom();
            holder.badge.setVisibility(View.VISIBLE);
            holder.badge.setBackgroundResource(R.drawable.badge_grey);
            holder.badge.setText(DateTimeText.formatOnDateTime(holder.getContext(), airDate));
        } else if (content.getAvailableUntil() > System.currentTimeMillis()) {
            holder.badge.setVisibility(View.VISIBLE);
            holder.badge.setBackgroundResource(R.drawable.badge_red);
            holder.badge.setText(String.format("%s %s", App.getAppContext().getString(R.string.Until),
                    DateTimeText.formatRelativeDate(holder.getContext(), content.getAvailableUntil())));
        } else {
            holder.badge.setVisibility(View.INVISIBLE);
        }

        return holder;
    }

    public static RecyclerView.ViewHolder bindVodCategory(CardHolder holder, VodCategory category) {
        bindTexts(holder, ImageRatio.NARROW, category.getName(), null);
        holder.cardView.setBackgroundColor(category.getCoverImageAverageColor());
        holder.image.setPlaceholder(0)
                .setDefaultType(ImageLoader.Source.VOD)
                .loadUrl(category.getCoverImageUrl());

        // Recently added and top rated categories show a badge icon. Series show a "New episodes"
        // badge instead, when their latest episode is newer than five days. Any other type hides
        // both the icon and the badge.
        VodCategory.Type type = category.getType();
        if (type == VodCategory.Type.RECENTLY_ADDED) {
            holder.icon.setVisibility(View.VISIBLE);
            holder.icon.setImageResource(R.drawable.ic_badge_recent);
        } else if (type == VodCategory.Type.TOP_RATED) {
            holder.icon.setVisibility(View.VISIBLE);
            holder.icon.setImageResource(R.drawable.ic_badge_top_rated);
        } else if (type == VodCategory.Type.SERIES) {
            holder.icon.setVisibility(View.INVISIBLE);

            EpisodeBasic latestEpisode = category.getLatestEpisode();
            if (latestEpisode != null &&
                    System.currentTimeMillis() - latestEpisode.getDate() < 5 * 24 * 60 * 60 * 1000) {
                holder.badge.setVisibility(View.VISIBLE);
                holder.badge.setText(R.string.NewEpisodes);
                holder.badge.setBackgroundResource(R.drawable.badge_grey);
            } else {
                holder.badge.setVisibility(View.INVISIBLE);
            }
        } else {
            holder.icon.setVisibility(View.INVISIBLE);
            holder.badge.setVisibility(View.INVISIBLE);
        }

        return holder;
    }

    /**
     * Builds "<channel>, " followed by a time part with localized digits. If the start has already
     * passed, the time part is the start–end range, with a leading space. If the start is less
     * than 4 hours (14400000 ms) away, the InTime text is used with ${time} replaced by the
     * remaining duration. Further ahead, the start date and time are shown. For example, a start
     * 90 minutes away leaves 5400000 ms and takes the InTime branch.
     */
    private static String formatAirTimeLabel(Context context, String channelName, long start, long end) {
        String subtitle = String.format("%s%s", channelName, App.getAppContext().getString(R.string.Comma) + " ");
        long remainingMs = start - System.currentTimeMillis();
        return subtitle + CountryProvider.localizeDigits(
                remainingMs <= 0 ? String.format(" %s", DateTimeText.formatTime(start) + " - " + DateTimeText.formatTime(end))
                : remainingMs < (4 * 60 * 60 * 1000) ? App.getAppContext().getString(R.string.InTime).replace("${time}", DateTimeText.formatDuration(remainingMs))
                : String.valueOf(DateTimeText.formatDateTimeLabel(context, start))
        );
    }

    /**
     * Looks up every card sub-view once at construction and registers itself as the click handler
     * for the whole row. The binders read these package-level view fields directly, so a layout
     * without one of the optional views leaves that field null.
     */
    public static class CardHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private final OnItemClickListener listener;
        /**
         * Set by the adapter through setData and handed back unchanged to the listener on click.
         * No binder here reads it.
         */
        private Object data;
        /**
         * Fixed at construction and compared by bindCommon and bindChannel. The two-argument
         * constructor leaves it null, so no source-specific branch applies.
         */
        private final AdapterBuilder.DelegateType source;

        CardView cardView;
        ConstraintLayout imageLayout;
        ImageView blurredBackground;
        ImageViewLoader image;

        ImageView watchedIcon;
        public TextView subtitle;
        ImageView icon;
        TextView title;

        ProgressBar progressBar;
        TextView badge;
        View placeholder;

        private Epg epg;
        /**
         * bindEpg reads this as its EpgMode. Any other type stored here makes that cast fail.
         */
        private Object extra;
        /**
         * When set, it overrides the ratio bindVodContent would pick from the source.
         */
        private GridLayouts.ImageRatio imageStyle;

        public CardHolder(View itemView, OnItemClickListener listener) {
            this(itemView, listener, null);
        }

        public CardHolder(View itemView, OnItemClickListener listener, AdapterBuilder.DelegateType source) {
            super(itemView);

            this.listener = listener;

            cardView = itemView.findViewById(R.id.CardView);
            imageLayout = itemView.findViewById(R.id.LayoutImage);
            blurredBackground = itemView.findViewById(R.id.ImageBlurredBackground);
            image = itemView.findViewById(R.id.Image);

            progressBar = itemView.findViewById(R.id.progress_bar);
            watchedIcon = itemView.findViewById(R.id.icon_watched);

            title = itemView.findViewById(R.id.Title);
            subtitle = itemView.findViewById(R.id.Subtitle);

            badge = itemView.findViewById(R.id.TextBadge);
            icon = itemView.findViewById(R.id.Icon);
            placeholder = itemView.findViewById(R.id.TextPlaceholder);

            // The loader fades images in and also feeds the blurred background by default.
            // setImageStyle can later detach that target.
            image.setAnimated(true).setTargetView(blurredBackground);
            itemView.setOnClickListener(this);

            this.source = source;
        }

        private Context getContext() {
            return itemView.getContext();
        }

        /**
         * Only wide and recommendation styles keep the blurred background fed from the main image.
         * Every other style detaches it.
         */
        public void setImageStyle(GridLayouts.ImageRatio imageStyle) {
            this.imageStyle = imageStyle;
            if (imageStyle == ImageRatio.WIDE || imageStyle == ImageRatio.RECOMMENDATION) {
                image.setTargetView(blurredBackground);
            } else {
                image.setTargetView(null);
            }
        }

        public void setData(Object data) {
            this.data = data;
        }

        public void setEpg(Epg epg) {
            this.epg = epg;
        }

        public void setExtra(Object extra) {
            this.extra = extra;
        }

        public Epg getEpg() {
            return epg;
        }

        public Object getExtra() {
            return extra;
        }

        @Override
        public void onClick(View v) {
            // The adapter position can be NO_POSITION while the holder is being rebound or
            // removed, and the listener receives it as is.
            if (listener != null)
                listener.onItemClick(getBindingAdapterPosition(), data, image);
        }

        /**
         * Marking an item as watched hides the progress bar. Unmarking does not show the bar
         * again; only setProgress or setProgressFraction decide when it becomes visible.
         */
        public void setWatched(boolean isWatched) {
            if (watchedIcon != null) {
                watchedIcon.setVisibility(isWatched ? View.VISIBLE : View.INVISIBLE);
                if (progressBar != null && isWatched) progressBar.setVisibility(View.INVISIBLE);
            }
        }

        /**
         * The bar is hidden both before playback starts and once it is complete. For example, max
         * 3600 with progress 3600 hides it, and progress 1200 shows it.
         */
        public void setProgress(int max, int progress) {
            if (progressBar != null) {
                progressBar.setMax(max);
                progressBar.setProgress(progress);
                if (progress == 0 || progress == max) {
                    progressBar.setVisibility(View.INVISIBLE);
                } else {
                    progressBar.setVisibility(View.VISIBLE);
                }
            }
        }

        /**
         * The fraction is scaled and truncated, so 0.456 with max 100 sets 45. Fractions of 0, or
         * of 1 and above, hide the bar.
         */
        public void setProgressFraction(int max, double progressFraction) {
            if (progressBar != null) {
                progressBar.setMax(max);
                progressBar.setProgress((int) (max * progressFraction));
                if (progressFraction == 0 || progressFraction >= 1) {
                    progressBar.setVisibility(View.INVISIBLE);
                } else {
                    progressBar.setVisibility(View.VISIBLE);
                }
            }
        }

        public void hideProgress() {
            if (progressBar != null) {
                progressBar.setVisibility(View.INVISIBLE);
            }
        }

        public void resetImage() {
            image.releaseResources();
        }

        /**
         * The alpha applies to the whole row, including its texts. bindEpg sets it in SEARCH_PAST
         * mode to fade programs outside the replay window.
         */
        public void setItemAlpha(float alpha) {
            itemView.setAlpha(alpha);
        }
    }
}
