/*
 * Builds the last-watched home row. It fetches the playback positions of a recent span, then loads
 * the EPG, PVR recordings and VOD items that positions of those types point to. It merges the
 * results into PlayPositionRepository and keeps only the positions that can be shown.
 * buildPlaybackPositions emits at most one list, and resolvePlayPositions runs three merged
 * requests synchronously, collecting the PVR and VOD results into local lists through doOnNext.
 * PlayPositionRepository is shared state: mergePlayPositions writes typed positions into it, and
 * its plain positions are cleared after each merge. buildLastWatchedCategory attaches the final
 * list to the category with a REFRESH action.
 */
package app.home3;

import rx.Emitter;
import rx.Observable;
import rx.Subscriber;

import hi.DetailItem;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashSet;
import java.util.List;

import app.session.PlayPositionRepository;
import app.session.Session;
import app.session.SessionConfig;
import app.session.UserSession;

import tv.perception.android.model.ApiContentCategory;
import tv.perception.android.model.Epg;
import tv.perception.android.model.EpgPosition;
import tv.perception.android.model.PlayPosition;
import tv.perception.android.model.PlayPositionPvr;
import tv.perception.android.model.PlayPositionTv;
import tv.perception.android.model.PlayPositionVod;
import tv.perception.android.model.PvrRecording;
import tv.perception.android.model.vod.VodContent;
import tv.perception.android.net.ApiClient;
import tv.perception.android.net.ApiException;
import tv.perception.android.net.EpgResponse;
import tv.perception.android.net.PlayPositionsResponse;
import tv.perception.android.net.PvrRecordingsResponse;
import tv.perception.android.net.VodResponse;
import tv.perception.clients.mobile.android.R;

import app.model3.Feature;
import app.model3.ImageSize;
import app.model3.StreamType;

import app.util2.FileLogger;
import app.util2.UiHelper;

public class LastWatchedLoader {

    /**
     * days is multiplied by 24 in fetchPlaybackPositions: 30 means 720 hours back.
     */
    private Observable<List<PlayPosition>> buildLastWatchedObservable(int days, Emitter.BackpressureMode mode) {
        return buildPlaybackPositions(days, mode)
                .flatMap(playPositions -> resolvePlayPositions(mode, playPositions));
    }

    /**
     * Runs inside flatMap. The three sources use Observable.create without a scheduler, so
     * loadLastWatched finishes and fills recordings and contents before mergePlayPositions reads
     * them.
     */
    private Observable resolvePlayPositions(Emitter.BackpressureMode mode,
                                     List<PlayPosition> playPositions) {
        List<PvrRecording> recordings = new ArrayList<>();
        List<VodContent> contents = new ArrayList<>();

        // A failed request leaves its list empty; the error is only logged.
        loadLastWatched(playPositions, recordings, contents, mode);

        // The merge walks the repository's current positions, not the playPositions argument,
        // which only decides what to request.
        List<PlayPosition> preparedPositions = mergePlayPositions(
                PlayPositionRepository.getPositions(), recordings, contents);
        PlayPositionRepository.clearPlainPositions();

        // toList emits exactly one list, which may be empty.
        return Observable.from(preparedPositions)
                .filter(PlayPosition::canBeShown)
                .toList();
    }

    /**
     * Each PLTV position is wrapped as PlayPositionTv without a lookup. PVR and VOD positions are
     * wrapped only when an item with the same id is found, using the first match; unmatched
     * positions are left unchanged. The updated repository list is returned.
     */
    public static List<PlayPosition> mergePlayPositions(List<PlayPosition> playPositions,
                                                        List<PvrRecording> recordings,
                                                        List<VodContent> vods) {
        for (PlayPosition position : playPositions) {
            if (position.getType() == StreamType.PLTV) {
                PlayPositionRepository.updatePosition(new PlayPositionTv(position));

            } else if (position.getType() == StreamType.PVR && recordings != null) {
                for (PvrRecording recording : recordings) {
                    if (recording.getId() == position.getContentId()) {
                        PlayPositionRepository.updatePosition(new PlayPositionPvr(position, recording));
                        break;
                    }
                }

            } else if (position.getType() == StreamType.VOD && vods != null) {
                for (VodContent vodContent : vods) {
                    if (vodContent.getId() == position.getContentId()) {
                        PlayPositionRepository.updatePosition(new PlayPositionVod(position, vodContent));
                        break;
                    }
                }
            }
        }

        return PlayPositionRepository.getPositions();
    }

    private Observable<List<Epg>> buildEpgObservable(List<PlayPosition> positions, Emitter.BackpressureMode mode) {
        return Observable.create(emitter -> fetchEpgs(positions, emitter), mode);
    }

    private Observable<List<PvrRecording>> buildPvrObservable(List<PlayPosition> positions, Emitter.BackpressureMode mode) {
        return Observable.create(emitter -> fetchPvrRecordings(positions, emitter), mode);
    }

    private Observable<List<VodContent>> buildVodObservable(List<PlayPosition> positions, Emitter.BackpressureMode mode) {
        return Observable.create(emitter -> fetchVodContent(positions, emitter), mode);
    }

    /**
     * Unlike the PVR and VOD fetches, this sends a request even when there are no PLTV positions.
     */
    private void fetchEpgs(List<PlayPosition> positions, Emitter emitter) {
        List<PlayPosition> epgs = filterByType(positions, StreamType.PLTV);

        EpgResponse res = ApiClient.getEpg(new ArrayList<EpgPosition>(toEpgPositions(epgs)), ImageSize.SMALL.getFlag());
        if (res.getErrorType() == 0) {

            if (res.getEpgs() != null && !res.getEpgs().isEmpty()) {
                emitter.onNext(res.getEpgs());
            }
            emitter.onCompleted();
        } else {
            // mergeDelayError holds this error until the other two sources finish.
            emitter.onError(new ApiException(res.getErrorType(), res.getError()));
        }
    }

    private void fetchPvrRecordings(List<PlayPosition> positions, Emitter emitter) {
        List<PlayPosition> recordings = filterByType(positions, StreamType.PVR);

        // An ArrayList keeps duplicate ids, while fetchVodContent removes them with a HashSet.
        // Example: PVR ids 4, 4 are sent as [4, 4], but VOD ids 4, 4 become {4}.
        ArrayList<Integer> contentIds = new ArrayList<>(extractContentIds(recordings));
        if (!contentIds.isEmpty()) {
            PvrRecordingsResponse res = ApiClient.getRecordings(contentIds,
                    UiHelper.getDimensionOffset(R.dimen.vod_image_description_width),
                    UiHelper.getDimensionOffset(R.dimen.vod_image_description_height));
            if (res.getErrorType() == 0) {
                if (res.getRecordings() != null && !res.getRecordings().isEmpty()) {
                    emitter.onNext(res.getRecordings());
                }
                emitter.onCompleted();
            } else {
                emitter.onError(new ApiException(res.getErrorType(), res.getError()));
            }
        } else {
            emitter.onCompleted();
        }
    }

    private void fetchVodContent(List<PlayPosition> positions, Emitter emitter) {
        List<PlayPosition> vodPositions = filterByType(positions, StreamType.VOD);

        HashSet<Integer> contentIds = new HashSet<>(extractContentIds(vodPositions));
        if (!contentIds.isEmpty()) {
            VodResponse vodResponse = ApiClient.getVodContent(contentIds);
            if (vodResponse.getErrorType() == 0) {

                if (vodResponse.getContents() != null && !vodResponse.getContents().isEmpty()) {
                    emitter.onNext(vodResponse.getContents());
                }
                emitter.onCompleted();
            } else {
                emitter.onError(new ApiException(vodResponse.getErrorType(), vodResponse.getError()));
            }
        } else {
            emitter.onCompleted();
        }
    }

    /**
     * Observable.from is synchronous, so the blocking call returns at once. An empty input gives
     * an empty list, not an error.
     */
    private List<PlayPosition> filterByType(List<PlayPosition> unfiltered, StreamType type) {
        return Observable.from(unfiltered)
                .filter(item -> matchesType(type, item))
                .toList()
                .toBlocking()
                .first();
    }

    /**
     * Returns a boxed Boolean because that is the result type filter expects.
     */
    private static Boolean matchesType(StreamType type, PlayPosition item) {
        return item.getType() == type;
    }

    private List<EpgPosition> toEpgPositions(List<PlayPosition> positions) {
        return Observable.from(positions)
                .map(LastWatchedLoader::toEpgPosition)
                .toList()
                .toBlocking()
                .first();
    }

    private static EpgPosition toEpgPosition(PlayPosition item) {
        // A position of 0 is sent as the current time in milliseconds.
        long position = item.getPosition() != 0 ? item.getPosition() : System.currentTimeMillis();
        return new EpgPosition(item.getContentId(), position);
    }

    private List<Integer> extractContentIds(List<PlayPosition> positions) {
        return Observable.from(positions)
                .map(PlayPosition::getContentId)
                .toList()
                .toBlocking()
                .first();
    }

    private void loadLastWatched(List<PlayPosition> positions,
                                 List<PvrRecording> recordings,
                                 List<VodContent> contents,
                                 Emitter.BackpressureMode mode) {
        // The three sources run one after another on the current thread, and a failure in one does
        // not stop the others. Any errors are combined and delivered once at the end, where they
        // are only logged.
        Observable.mergeDelayError(
                buildEpgObservable(positions, mode),
                buildPvrObservable(positions, mode).doOnNext(recordings::addAll),
                buildVodObservable(positions, mode).doOnNext(contents::addAll)
        ).subscribe(new Subscriber<List<? extends DetailItem>>() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onNext(List<? extends DetailItem> items) {
            }

            @Override
            public void onError(Throwable e) {
                FileLogger.log("[HOME] getLastWatched onError:" + e.getMessage() + " e:" + e);
            }
        });
    }

    /**
     * With the feature off or no login only onCompleted() is called. Guests get the local repository
     * positions without a request; API errors are logged, not forwarded.
     */
    private static void fetchPlaybackPositions(int days, Emitter emitter) {
        if (SessionConfig.isFeatureEnabled(Feature.PLAYBACK_POSITIONS) && Session.isLoggedIn()) {
            // Guests use the locally stored positions, with no day span applied.
            if (UserSession.isGuestProfile()) {
                emitter.onNext(PlayPositionRepository.getPositions());
            } else {
                // Determine time span
                Calendar calendar = Calendar.getInstance();
                calendar.add(Calendar.HOUR_OF_DAY, -(24 * days));

                // The start of the span is sent as epoch milliseconds.
                PlayPositionsResponse response = ApiClient.listPlaybackPositions(calendar.getTimeInMillis());

                if (response.getErrorType() == 0) {
                    // A null or empty result means no emission. flatMap then never calls
                    // resolvePlayPositions, so buildLastWatchedCategory emits nothing and the
                    // category is left unchanged.
                    if (response.getPositions() != null && !response.getPositions().isEmpty()) {
                        emitter.onNext(response.getPositions());
                    }
                } else {
                    FileLogger.handleError(new ApiException(response.getErrorType(), response.getError()));
                }
            }
        }
        emitter.onCompleted();
    }

    public Observable<List<PlayPosition>> buildPlaybackPositions(int days, Emitter.BackpressureMode mode) {
        return Observable.create(emitter -> fetchPlaybackPositions(days, emitter), mode);
    }

    /**
     * The category is changed in place and emitted at most once, since upstream emits at most one
     * list.
     */
    public Observable<ApiContentCategory> buildLastWatchedCategory(ApiContentCategory category, int days, Emitter.BackpressureMode mode) {
        return buildLastWatchedObservable(days, mode)
                .map(each -> attachPlayPositions(category, each));
    }

    private static ApiContentCategory attachPlayPositions(ApiContentCategory category, List<PlayPosition> positions) {
        // The positions are copied into a new list before being stored as the category's data.
        category.setResponseData(new ArrayList<>(positions));
        category.setRequestAction(HomePresenterImpl.LoadAction.REFRESH);
        return category;
    }

}
