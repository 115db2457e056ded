package app.pvr.sections

import app.async.Result2
import app.async.ResultListener
import app.model3.ViewMode
import app.session.UserSession
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import tv.perception.android.model.PvrAlbum
import tv.perception.android.net.ApiResponse
import tv.perception.android.net.PvrAlbumsResponse
import tv.perception.android.net.PvrRecordingsResponse
import tv.perception.android.net.PvrSchedulesResponse

/**
 * Loads the PVR portal and its lists through [PvrDataSource] and reports to the listener on the
 * main thread. Requests run in the given scope, so they end with the owner's lifecycle.
 *
 * While stopped, results are held back and the last one is delivered on [start].
 */
class ContentPresenter(
    private val listener: ResultListener<ApiResponse>,
    private val dataSource: PvrDataSource,
    private val scope: CoroutineScope
) {

    private var job: Job? = null
    private var started = true
    private var pending: Result2<ApiResponse>? = null

    /**
     * The last portal result is shared by all presenters, so a newly opened portal shows its
     * sections at once while it reloads. It belongs to the current profile and is dropped by
     * [clear] when the session is reset.
     */
    companion object instance {
        private var portalResult: Result2.Success<ApiResponse>? = null

        fun clear() {
            portalResult = null
        }
    }

    fun start() {
        started = true
        val result = pending ?: portalResult.takeIf { job?.isActive == true }
        pending = null
        if (result != null) {
            deliver(result)
        }
    }

    fun stop() {
        started = false
    }

    /**
     * Reloads the portal unless a load is already running.
     */
    fun refresh() {
        if (job?.isActive != true) {
            load()
        }
    }

    /**
     * Quota first, then the schedules, then the albums. The recordings of the profile's own albums
     * are fetched one album at a time. The albums response is the result; the first failing step
     * ends the load with its error.
     */
    fun load() {
        execute { loadPortal() }
    }

    fun loadAlbums() {
        execute {
            val result = dataSource.loadAlbums()
            if (result is Result2.Success) {
                val albums = (result.data as PvrAlbumsResponse).albums
                if (albums != null) {
                    UserSession.setAlbums(albums)
                }
            }
            result
        }
    }

    fun loadRecordings(album: PvrAlbum) {
        execute {
            val result = recordingsOf(album)
            if (result is Result2.Success) {
                val recordings = (result.data as PvrRecordingsResponse).recordings
                album.recordings = recordings
                UserSession.setAlbumRecordings(album.id, recordings)
            }
            result
        }
    }

    fun loadSchedules() {
        execute {
            val result = dataSource.loadSchedules()
            if (result is Result2.Success) {
                UserSession.setSchedules((result.data as PvrSchedulesResponse).schedules ?: ArrayList())
            }
            result
        }
    }

    private fun loadPortal(): Result2<ApiResponse> {
        val information = dataSource.loadPvrInformation()
        if (information is Result2.Error) {
            return information
        }

        val schedules = dataSource.loadSchedules()
        if (schedules is Result2.Error) {
            return schedules
        }
        UserSession.setSchedules(((schedules as Result2.Success).data as PvrSchedulesResponse).schedules ?: ArrayList())

        val result = dataSource.loadAlbums()
        if (result is Result2.Success) {
            val albums = (result.data as PvrAlbumsResponse).albums ?: ArrayList()
            val profileGuid = UserSession.getProfileGuid().toString()
            for (album in albums) {
                // Only the profile's own albums get a row of recordings; albums of other profiles
                // are shown as tiles and load their recordings when opened.
                if (album.ownerProfileGuid == profileGuid && album.totalRecordings > 0) {
                    val recordings = recordingsOf(album)
                    if (recordings is Result2.Error) {
                        return recordings
                    }
                    if (recordings is Result2.Success) {
                        album.recordings = (recordings.data as PvrRecordingsResponse).recordings
                    }
                }
            }
            UserSession.setAlbums(albums)
            portalResult = result
        }
        return result
    }

    /** The RECENT album's recordings are the profile's recent ones; any other album lists its own. */
    private fun recordingsOf(album: PvrAlbum): Result2<ApiResponse> {
        return if (album.type == ViewMode.RECENT) dataSource.loadRecentRecordings()
        else dataSource.loadRecordings(album.id, album.ownerProfileGuid)
    }

    /**
     * A new request replaces the running one, whose result is then never delivered.
     */
    private fun execute(request: () -> Result2<ApiResponse>) {
        job?.cancel()
        job = scope.launch(Dispatchers.Main) {
            listener.onLoading(true)
            val result = withContext(Dispatchers.IO) { request() }
            listener.onLoading(false)
            if (started) {
                deliver(result)
            } else {
                pending = result
            }
        }
    }

    private fun deliver(result: Result2<ApiResponse>) {
        when (result) {
            is Result2.Success -> listener.onSuccess(result)
            is Result2.Error -> listener.onError(result)
        }
    }
}
