/*
 * Actions the end-of-playback screen asks of its presenter: loading related content and
 * categories, rating, favorites, playing the next item, and releasing the view.
 */
package app.calveza;

import tv.perception.android.model.Content;
import tv.perception.android.model.PvrRecording;
import tv.perception.android.model.vod.VodContent;

public interface EndScreenPresenter
{
    void loadRelated(Content content);
    void showRecordingOptions(PvrRecording recording);
    void setRating(int contentId, float rating);
    void toggleFavorite(VodContent content);
    void loadCategories(VodContent content);
    void playNext();
    void onDestroy();
}
