package app.rows;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import java.util.List;

import app.adapter.ChannelDelegate;
import app.adapter.ChannelDelegate2;
import app.adapter.DataSource;
import app.adapter.EpgDelegate;
import app.adapter.PlayPositionPvrDelegate;
import app.adapter.PlayPositionTvDelegate;
import app.adapter.PlayPositionVodDelegate;
import app.adapter.PromotionDelegate;
import app.adapter.PvrAlbumDelegate;
import app.adapter.PvrRecordingDelegate;
import app.adapter.PvrScheduleDelegate;
import app.adapter.VodCategoryDelegate;
import app.adapter.VodContentDelegate;
import app.model.items.ContentItem;
import app.model.items.OnItemClickListener;
import app.navigation2.RecordingDetailFragment;
import app.promotions.PromotionDetailsFragment;
import app.recommend.ContentDelegate;
import app.recommend.HeaderDelegate;
import app.recommend.PlayNextView;
import app.util2.FileLogger;
import app.vod2.VodContentListFragment;
import pvr.PvrScheduleFragment;
import pvr.ui.PvrRecordingListFragment;
import tv.perception.android.epg.EpgViewerFragment;
import tv.perception.android.model.Channel;
import tv.perception.android.model.Epg;
import tv.perception.android.model.PlayPositionPvr;
import tv.perception.android.model.PlayPositionTv;
import tv.perception.android.model.PlayPositionVod;
import tv.perception.android.model.Promotion;
import tv.perception.android.model.PvrAlbum;
import tv.perception.android.model.PvrRecording;
import tv.perception.android.model.PvrSchedule;
import tv.perception.android.model.vod.VodCategory;
import tv.perception.android.model.vod.VodContent;
import tv.perception.android.vod.content.details.mvp.details.VodDetails;
import tv.perception.clients.mobile.android.R;

/**
 * Builds the delegates of content lists and opens the screen of a tapped item.
 */
public class AdapterBuilder {

    /**
     * The screen a list belongs to; cards look slightly different per screen.
     */
    public enum DelegateType {
        HOME,
        PROMOTIONS,
        FAVORITES,
        SEARCH,
        PLAYBACK_END,
        EPG_RECOMMENDED,
        VOD_RECOMMENDED,
        VOD_PORTAL,
        VOD_CATEGORY,
        PVR_PORTAL,
    }

    /**
     * A card holder for content items of the given screen; taps go to the listener.
     */
    public static RowBinder.CardHolder createHolder(ViewGroup parent, OnItemClickListener listener, DelegateType type) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_grid_advanced, parent, false);
        return new RowBinder.CardHolder(view, listener, type);
    }

    /**
     * Delegates for every kind of content item: channels, programmes, VOD, recordings, albums,
     * schedules, last watched positions and promotions.
     */
    public static DataSource<List<ContentItem>> buildAdapterManager(DelegateType type, OnItemClickListener listener) {
        DataSource<List<ContentItem>> source = new DataSource<>();
        source.addDelegate(new ChannelDelegate2(listener, type))
                .addDelegate(new ChannelDelegate(listener, type))
                .addDelegate(new EpgDelegate(listener, type))
                .addDelegate(new VodContentDelegate(listener, type))
                .addDelegate(new VodCategoryDelegate(listener, type))
                .addDelegate(new PvrRecordingDelegate(listener, type))
                .addDelegate(new PvrAlbumDelegate(listener, type))
                .addDelegate(new PvrScheduleDelegate(listener, type))
                .addDelegate(new PlayPositionTvDelegate(listener, type))
                .addDelegate(new PlayPositionVodDelegate(listener, type))
                .addDelegate(new PlayPositionPvrDelegate(listener, type))
                .addDelegate(new PromotionDelegate(listener, type));
        return source;
    }

    /**
     * The content delegates plus section headers and the "play next" card, for lists that mix
     * them such as the end screen of the player.
     */
    public static DataSource<List<ContentItem>> createDataSource(DelegateType type, OnItemClickListener listener,
                                                                 PlayNextView.PlayNextListener playNextListener) {
        DataSource<List<ContentItem>> source = buildAdapterManager(type, listener);
        source.addDelegate(new HeaderDelegate(type))
                .addDelegate(new ContentDelegate(listener, playNextListener));
        return source;
    }

    /**
     * Opens the item's screen in the activity's content frame.
     */
    public static void openItem(FragmentActivity activity, Object item, View view) {
        openItem(activity, activity.getSupportFragmentManager(), R.id.content_frame, item, view);
    }

    /**
     * Opens the screen of a tapped item: details of VOD, recordings and programmes, the programme
     * guide of a channel, the contents of a VOD category or recording album, a recording schedule,
     * or a promotion.
     * Fragments go into containerId of the fragment manager; view is the tapped card's image.
     */
    public static void openItem(FragmentActivity activity, FragmentManager fragmentManager, int containerId, Object item, View view) {
        if (item instanceof VodContent) {
            VodDetails.startFromFragmentWithView(activity, view, null, (VodContent) item, null, 0);
        } else if (item instanceof PvrRecording) {
            RecordingDetailFragment.Companion.show(fragmentManager, containerId, (PvrRecording) item, true);
        } else if (item instanceof Epg) {
            EpgViewerFragment.Companion.openEpg(fragmentManager, containerId, (Epg) item, null, null);
        } else if (item instanceof Channel) {
            EpgViewerFragment.Companion.openChannelEpg(fragmentManager, containerId, ((Channel) item).getId(), 0, null, null);
        } else if (item instanceof Promotion) {
            PromotionDetailsFragment.PromotionDetailsLauncher.show(fragmentManager, containerId, (Promotion) item);
        } else if (item instanceof VodCategory) {
            VodContentListFragment.Companion.openAsSeeAll(fragmentManager, (VodCategory) item);
        } else if (item instanceof PvrAlbum) {
            PvrRecordingListFragment.Companion.show(fragmentManager, containerId, (PvrAlbum) item);
        } else if (item instanceof PvrSchedule) {
            PvrScheduleFragment.showForSchedule(fragmentManager, containerId, (PvrSchedule) item);
        } else if (item instanceof PlayPositionVod) {
            VodDetails.startFromFragmentWithView(activity, view, null, ((PlayPositionVod) item).getContent(), null, 0);
        } else if (item instanceof PlayPositionPvr) {
            RecordingDetailFragment.Companion.show(fragmentManager, containerId, ((PlayPositionPvr) item).getRecording(), true);
        } else if (item instanceof PlayPositionTv) {
            EpgViewerFragment.Companion.openEpg(fragmentManager, containerId, ((PlayPositionTv) item).getEpg(), null, null);
        } else {
            FileLogger.log("[LIST] openItem: no screen for " + (item != null ? item.getClass().getSimpleName() : "null"));
        }
    }
}
