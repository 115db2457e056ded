/*
 * Drives the end-of-playback screen. Each load runs a ContentLoader observable on the io
 * scheduler, delivers it on the Android main thread, and subscribes an observer that forwards the
 * result to the view. Observers check the view before each call, since onDestroy clears it. The
 * list the recordings observer sorts and passes to the view is read back by playNext to choose the
 * following recording. Rating runs on its own thread, and toggling a favorite updates the content
 * directly.
 */
package app.calveza;

import android.text.TextUtils;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

import java.util.Collections;
import java.util.List;

import app.calveza.EndScreenView.CategoryEntry;
import app.dialog.MessageDialogFragment;

import tv.perception.android.App;
import tv.perception.android.model.ApiContentCategory;
import tv.perception.android.model.Content;
import tv.perception.android.model.PvrRecording;
import tv.perception.android.model.vod.CategoryPath;
import tv.perception.android.model.vod.EpisodeBasic;
import tv.perception.android.model.vod.VodCategory;
import tv.perception.android.model.vod.VodCategoryPathItem;
import tv.perception.android.model.vod.VodContent;
import tv.perception.android.net.ApiClient;
import tv.perception.android.player.PlayerController;
import tv.perception.clients.mobile.android.R;

public class EndScreenPresenterImpl implements EndScreenPresenter
{
    /**
     * Cleared by onDestroy; observers check it, so results that arrive afterwards are dropped.
     */
    private EndScreenView view;
    private ContentLoader loader;

    public EndScreenPresenterImpl(EndScreenView view)
    {
        this.view = view;
        loader = new ContentLoader();
    }

    /**
     * The fetch methods move loader work to the io scheduler and delivery to the main thread, so
     * the view is only touched from the main thread.
     */
    private Observable<List<ApiContentCategory>> fetchEndCategories(final List<ApiContentCategory> requestedCategories, final int contentId)
    {
        return loader.categories(requestedCategories, contentId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());

    }

    /**
     * Errors are ignored and leave the view unchanged; both VOD branches of loadRelated share this
     * observer.
     */
    private Subscriber<List<ApiContentCategory>> endCategoriesObserver()
    {
        return new Subscriber<List<ApiContentCategory>>()
        {
            @Override
            public void onCompleted() {}

            @Override
            public void onNext(List<ApiContentCategory> categories)
            {
                if (view != null)
                    view.showCategories(categories);
            }

            @Override
            public void onError(Throwable e) {}
        };
    }

    /**
     * An error shows null content, the same outcome as having no next episode. A loader that
     * completes without a value calls nothing.
     */
    private Subscriber<Content> contentObserver()
    {
        return new Subscriber<Content>()
        {
            @Override
            public void onCompleted() {}

            @Override
            public void onNext(Content content)
            {
                if (view != null)
                    view.showContent(content);
            }

            @Override
            public void onError(Throwable e)
            {
                if (view != null)
                    view.showContent(null);
            }
        };
    }

    private Observable<List<PvrRecording>> fetchRecordings(final String albumId, final long profileGuid)
    {
        return loader.recordings(albumId, profileGuid)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    private Subscriber<List<PvrRecording>> recordingsObserver()
    {
        return new Subscriber<List<PvrRecording>>()
        {
            @Override
            public void onCompleted() {}

            @Override
            public void onNext(List<PvrRecording> recordings)
            {
                if (view != null)
                {
                    //sort by start time, newest first
                    Collections.sort(recordings, (r1, r2) -> r1.getStartTime() < r2.getStartTime() ? 1 : r1.getStartTime() > r2.getStartTime() ? -1 : 0);
                    view.showRecordings(recordings);
                }
            }

            @Override
            public void onError(Throwable e) {}
        };
    }

    private Observable<PvrRecording> fetchRecording(final int recordingId)
    {
        return loader.recording(recordingId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    private Observable<List<CategoryEntry>> fetchVodCategories(final VodContent content)
    {
        return loader.vodCategories(content)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    private Subscriber<List<CategoryEntry>> vodCategoriesObserver()
    {
        return new Subscriber<List<CategoryEntry>>()
        {
            @Override
            public void onCompleted() {}

            @Override
            public void onNext(List<CategoryEntry> categories)
            {
                if (view != null)
                    view.showCategoryEntries(categories);
            }

            @Override
            public void onError(Throwable e) {}
        };
    }

    private Observable<List<ApiContentCategory>> fetchCategoryContent(final String categoryId, final int contentId)
    {
        return loader.recommended(categoryId, contentId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    private Observable<VodContent> fetchNextEpisode(final int contentId)
    {
        return loader.vodContent(contentId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Math.round on a float gives an int, so 3.5 is sent as 4 and 2.4 as 2.
     */
    private static void applyRating(int contentId, float rating)
    {
        ApiClient.setVodRating(contentId, Math.round(rating));
    }

    /**
     * VOD content loads its end-playback categories when it has them; otherwise it loads
     * recommendations from a category in its paths. A recording loads the recordings of its parent
     * album for its owner's profile. Other content loads nothing.
     */
    @Override
    public void loadRelated(Content content)
    {
        if (content instanceof VodContent)
        {
            VodContent vodContent = (VodContent) content;
            final List<ApiContentCategory> endCategories = vodContent.getEndPlaybackContentCategories();
            if (endCategories != null)
            {
                fetchEndCategories(endCategories, vodContent.getId())
                        .subscribe(endCategoriesObserver());
            }
            else
            {
                if (vodContent.getCategoryPaths() != null)
                {
                    // Declared outside the path loop, so the first path that yields a category
                    // triggers the request and ends the search.
                    String postfixCategory = null;
                    for (CategoryPath categoryPath : vodContent.getCategoryPaths())
                    {
                        for (int i = categoryPath.getCategoryPath().size() - 1; i >= 0; i--)
                        {
                            VodCategoryPathItem category = categoryPath.getCategoryPath().get(i);

                            // Walks each path from its deepest item up; for genre, series, season,
                            // the season and series are skipped and genre is picked.
                            if (category.getCategoryType() != VodCategory.Type.SEASON && category.getCategoryType() != VodCategory.Type.SERIES)
                            {
                                postfixCategory = category.getCategoryId();
                                break;
                            }
                        }

                        if (!TextUtils.isEmpty(postfixCategory))
                        {
                            fetchCategoryContent(postfixCategory, vodContent.getId())
                                    .subscribe(endCategoriesObserver());
                            break;
                        }
                    }
                }
            }
        }
        else if (content instanceof PvrRecording)
        {
            PvrRecording recording = (PvrRecording) content;
            fetchRecordings(recording.getParentAlbumId(), recording.getOwnerProfileGuid())
                    .subscribe(recordingsObserver());
        }
    }

    @Override
    public void showRecordingOptions(PvrRecording recording)
    {
        // Only recordings from the current profile open the options dialog, with the recording as
        // its payload.
        if (recording.isFromCurrentProfile())
            MessageDialogFragment.showDialogWithPayload(view.getFragmentManager(), 312, null, null, recording);
    }

    @Override
    public void setRating(int contentId, float rating)
    {
        // Runs the synchronous rating request off the calling thread; its outcome is not reported
        // to the view.
        Thread thread = new Thread(() -> applyRating(contentId, rating));
        thread.start();
    }

    @Override
    public void toggleFavorite(VodContent content)
    {
        // The new state is read after the flip, so content that was not a favorite becomes one and
        // sends the add event.
        content.setFavoriteAndNotify(!content.isFavorite());
        int eventValue = content.isFavorite() ? R.string.GaVodFavoriteAdd : R.string.GaVodFavoriteRemove;
        App.sendButtonEvent(eventValue, 0L);
        view.refreshContent(content);
    }

    @Override
    public void loadCategories(VodContent content)
    {
        fetchVodCategories(content)
                .subscribe(vodCategoriesObserver());
    }

    /**
     * For VOD, the next episode's id is loaded, or 0 when there is none, which ends with null
     * shown. For a recording, the view's list is searched, and an empty or null list calls
     * nothing.
     */
    @Override
    public void playNext()
    {
        Content playingContent = PlayerController.getInstance().getContentOrNull();
        if (playingContent instanceof VodContent)
        {
            VodContent vodContent = (VodContent) playingContent;
            EpisodeBasic episode = vodContent.getNextEpisode();
            int contentId = 0;
            if (episode != null)
                contentId = episode.getContentId();

            fetchNextEpisode(contentId)
                    .subscribe(contentObserver());
        }
        else if (playingContent instanceof PvrRecording)
        {
            List<PvrRecording> recordings = view.getRecordings();
            if (recordings != null && !recordings.isEmpty())
            {
                boolean next = false;
                // The list is newest first, so walking from the end finds the oldest recording
                // newer than the one playing; with start times 500, 300, 200, 100 and 200 playing,
                // 300 is picked.
                for (int i = recordings.size() - 1; i >= 0; i--)
                {
                    PvrRecording recording = recordings.get(i);
                    if (recording.getStartTime() > ((PvrRecording) playingContent).getStartTime())
                    {
                        fetchRecording(recording.getId())
                                .subscribe(contentObserver());
                        next = true;
                        break;
                    }
                }

                // Having no newer recording is shown as null content.
                if (!next && view != null)
                    view.showContent(null);
            }
        }
    }

    @Override
    public void onDestroy()
    {
        // Only drops the references; pending requests still finish and reach observers, whose view
        // check then fails.
        view = null;
        loader = null;
    }
}
