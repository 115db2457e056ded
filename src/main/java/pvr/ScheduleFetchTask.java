/*
 * Runs one schedule API call off the main thread, picked by the action code, and reports the
 * outcome to a callback held only weakly, so a caller that has gone away is skipped. A null
 * response, including from an unknown action, becomes onError(null); an error type other than 0
 * passes the response's error details on. A successful list response goes to onSchedules; any
 * other successful response counts as a deletion of scheduleId. Callers usually pass a
 * DefaultScheduleTaskCallback, which leaves onDeleted for them to write.
 */
package pvr;

import java.lang.ref.WeakReference;
import java.util.List;

import app.async.AsyncTask;
import tv.perception.android.model.ErrorDetails;
import tv.perception.android.model.PvrSchedule;
import tv.perception.android.net.ApiClient;
import tv.perception.android.net.ApiResponse;
import tv.perception.android.net.PvrSchedulesResponse;

public class ScheduleFetchTask extends AsyncTask<Void, ApiResponse> {

    private final int action;
    private final int scheduleId;

    private final WeakReference<ScheduleTaskCallback> callbackRef;

    interface ScheduleTaskCallback {
        void onSchedules(List<PvrSchedule> schedules);
        void onError(ErrorDetails details);
        void onDeleted(int scheduleId);
    }

    /**
     * Gives empty onSchedules and onError so a subclass need only supply onDeleted, which stays
     * abstract.
     */
    public static abstract class DefaultScheduleTaskCallback implements ScheduleTaskCallback {

        @Override
        public void onSchedules(List<PvrSchedule> schedules) {

        }

        @Override
        public void onError(ErrorDetails details) {

        }
    }

    public ScheduleFetchTask(int action, int scheduleId, ScheduleTaskCallback callback) {
        this.action = action;
        this.scheduleId = scheduleId;
        callbackRef = new WeakReference<>(callback);
    }

    @Override
    public ApiResponse doInBackground(Void... voids) {

        switch (action)  {
            case 2: // list schedules
                return ApiClient.listSchedules();
            case 4: // delete schedule
                return ApiClient.deleteSchedule(scheduleId);
            default:
                return null;
        }
    }

    @Override
    public void onPostExecute(ApiResponse response) {

        // If the callback was garbage collected before the call finished, the result is dropped
        // without any report.
        final ScheduleTaskCallback callback = callbackRef.get();
        if (callback == null) {
            return;
        }

        if (response != null) {

            if (response.getErrorType() == 0) {

                if (response instanceof PvrSchedulesResponse) {

                    PvrSchedulesResponse schedulesResponse = (PvrSchedulesResponse) response;

                    callback.onSchedules(schedulesResponse.getSchedules());
                } else {
                    callback.onDeleted(scheduleId);
                }
            } else {
                callback.onError(response.getError());
            }
        } else {
            callback.onError(null);
        }
    }
}
