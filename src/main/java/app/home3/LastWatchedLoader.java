package app.home3;

import bf.c_2;
import bf.e_2;
import bf.k_2;

import details.DetailItem;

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

/**
 * Builds the last-watched category from playback positions resolved against EPG, PVR and VOD data
 * through PlayPositionRepository.
 */
public class LastWatchedLoader {

    /**
     * days goes to the intervalInHours parameter, which is multiplied by 24: 30 means 720 hours
     * back.
     */
    private e_2<List<PlayPosition>> buildLastWatchedObservable(int days, c_2.a_2 mode) {
        return buildPlaybackPositions(days, mode)
                .n(playPositions -> resolvePlayPositions(mode, playPositions));
    }

    /**
     * recordings and contents are filled through the addAll references in loadLastWatched and read
     * by the merge right after.
     */
    private e_2 resolvePlayPositions(c_2.a_2 mode,
                                     List<PlayPosition> playPositions) {
        List<PvrRecording> recordings = new ArrayList<>();
        List<VodContent> contents = new ArrayList<>();

        loadLastWatched(playPositions, recordings, contents, mode);

        // The merge works on the repository positions, not on playPositions; those only drive the
        // lookups.
        List<PlayPosition> preparedPositions = mergePlayPositions(
                PlayPositionRepository.getPositions(), recordings, contents);
        PlayPositionRepository.clearPlainPositions();

        // Only positions whose canBeShown returns true are kept.
        return e_2.o(preparedPositions)
                .m(PlayPosition::canBeShown)
                .I();
    }

    /**
     * Rewrites repository entries: PLTV positions are always wrapped, PVR and VOD ones only when a
     * recording or VOD with the same id exists; a null list skips that type. Returns the
     * repository positions.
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

    private e_2<List<Epg>> buildEpgObservable(List<PlayPosition> positions, c_2.a_2 mode) {
        return e_2.j(emitter -> fetchEpgs(positions, emitter), mode);
    }

    private e_2<List<PvrRecording>> buildPvrObservable(List<PlayPosition> positions, c_2.a_2 mode) {
        return e_2.j(emitter -> fetchPvrRecordings(positions, emitter), mode);
    }

    private e_2<List<VodContent>> buildVodObservable(List<PlayPosition> positions, c_2.a_2 mode) {
        return e_2.j(emitter -> fetchVodContent(positions, emitter), mode);
    }

    /**
     * Unlike the PVR and VOD fetches, this request is sent even with no PLTV positions.
     */
    private void fetchEpgs(List<PlayPosition> positions, c_2 emitter) {
        List<PlayPosition> epgs = filterByType(positions, StreamType.PLTV);

        EpgResponse res = ApiClient.getEpg(new ArrayList<EpgPosition>(toEpgPositions(epgs)), ImageSize.SMALL.getFlag());
        if (res.getErrorType() == 0) {

            if (res.getEpgs() != null && !res.getEpgs().isEmpty()) {
                emitter.d(res.getEpgs());
            }
            emitter.b();
        } else {
            emitter.onError(new ApiException(res.getErrorType(), res.getError()));
        }
    }

    private void fetchPvrRecordings(List<PlayPosition> positions, c_2 emitter) {
        List<PlayPosition> recordings = filterByType(positions, StreamType.PVR);

        ArrayList<Integer> contentIds = new ArrayList<>(extractContentIds(recordings));
        if (!contentIds.isEmpty()) {
            PvrRecordingsResponse res = ApiClient.getRecordings(contentIds,
                    UiHelper.getDimensionOffset(R.dimen.vod_image_description_width),
                    UiHelper.getDimensionOffset(R.dimen.vod_image_description_height));
            if (res.getErrorType() == 0) {
                if (res.getRecordings() != null && !res.getRecordings().isEmpty()) {
                    emitter.d(res.getRecordings());
                }
                emitter.b();
            } else {
                emitter.onError(new ApiException(res.getErrorType(), res.getError()));
            }
        } else {
            emitter.b();
        }
    }

    private void fetchVodContent(List<PlayPosition> positions, c_2 emitter) {
        List<PlayPosition> vodPositions = filterByType(positions, StreamType.VOD);

        // A HashSet drops duplicate VOD ids; the PVR fetch keeps them.
        HashSet<Integer> contentIds = new HashSet<>(extractContentIds(vodPositions));
        if (!contentIds.isEmpty()) {
            VodResponse vodResponse = ApiClient.getVodContent(contentIds);
            if (vodResponse.getErrorType() == 0) {

                if (vodResponse.getContents() != null && !vodResponse.getContents().isEmpty()) {
                    emitter.d(vodResponse.getContents());
                }
                emitter.b();
            } else {
                emitter.onError(new ApiException(vodResponse.getErrorType(), vodResponse.getError()));
            }
        }
    }

    private List<PlayPosition> filterByType(List<PlayPosition> unfiltered, StreamType type) {
        return e_2.o(unfiltered)
                .m(item -> matchesType(type, item))
                .I()
                .H()
                .c();
    }

    private static Boolean matchesType(StreamType type, PlayPosition item) {
        return item.getType() == type;
    }

    private List<EpgPosition> toEpgPositions(List<PlayPosition> positions) {
        return e_2.o(positions)
                .t(LastWatchedLoader::toEpgPosition)
                .I()
                .H()
                .c();
    }

    private static EpgPosition toEpgPosition(PlayPosition item) {
        // A stored position of 0 is replaced by the current time.
        long position = item.getPosition() != 0 ? item.getPosition() : System.currentTimeMillis();
        return new EpgPosition(item.getContentId(), position);
    }

    private List<Integer> extractContentIds(List<PlayPosition> positions) {
        return e_2.o(positions)
                .t(PlayPosition::getContentId)
                .I()
                .H()
                .c();
    }

    private void loadLastWatched(List<PlayPosition> positions,
                                 List<PvrRecording> recordings,
                                 List<VodContent> contents,
                                 c_2.a_2 mode) {
        // Errors from the three lookups are only logged; the observer ignores the items.
        e_2.v(
                buildEpgObservable(positions, mode),
                buildPvrObservable(positions, mode).k(recordings::addAll),
                buildVodObservable(positions, mode).k(contents::addAll)
        ).C(new k_2<List<? extends DetailItem>>() {
            @Override
            public void b() {
            }

            @Override
            public void d(List<? extends DetailItem> items) {
            }

            @Override
            public void onError(Throwable e) {
                FileLogger.log("[HOME] getLastWatched onError:" + e.getMessage() + " e:" + e);
            }
        });
    }

    /**
     * With the feature off or no login only b() is called. Guests get the local repository
     * positions without a request; API errors are logged, not forwarded.
     */
    private static void fetchPlaybackPositions(int intervalInHours, c_2 emitter) {
        if (SessionConfig.isFeatureEnabled(Feature.PLAYBACK_POSITIONS) && Session.isLoggedIn()) {
            if (UserSession.isGuestProfile()) {
                emitter.d(PlayPositionRepository.getPositions());
            } else {
                // Determine time span
                Calendar calendar = Calendar.getInstance();
                calendar.add(Calendar.HOUR_OF_DAY, -(24 * intervalInHours));

                PlayPositionsResponse response = ApiClient.listPlaybackPositions(calendar.getTimeInMillis());

                if (response.getErrorType() == 0) {
                    if (response.getPositions() != null && !response.getPositions().isEmpty()) {
                        emitter.d(response.getPositions());
                    }
                } else {
                    FileLogger.handleError(new ApiException(response.getErrorType(), response.getError()));
                }
            }
        }
        emitter.b();
    }

    public e_2<List<PlayPosition>> buildPlaybackPositions(int intervalInHours, c_2.a_2 mode) {
        return e_2.j(emitter -> fetchPlaybackPositions(intervalInHours, emitter), mode);
    }

    public e_2<ApiContentCategory> buildLastWatchedCategory(ApiContentCategory category, int interval, c_2.a_2 mode) {
        return buildLastWatchedObservable(interval, mode)
                .t(each -> attachPlayPositions(category, each));
    }

    /**
     * The same category instance is filled and returned on every call, always with REFRESH.
     */
    private static ApiContentCategory attachPlayPositions(ApiContentCategory category, List<PlayPosition> positions) {
        category.setResponseData(new ArrayList<>(positions));
        category.setRequestAction(HomePresenterImpl.LoadAction.REFRESH);
        return category;
    }

}
