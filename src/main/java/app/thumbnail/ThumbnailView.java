package app.thumbnail;

import androidx.recyclerview.widget.SortedList;

import java.util.ArrayList;

import app.model3.StreamType;
import diff.DiffItem;
import tv.perception.android.model.ApiThumbnail;
import tv.perception.android.model.Content;
import tv.perception.android.model.Epg;
import tv.perception.android.model.Mask;

public interface ThumbnailView {

    void showEpg(Epg epg);

    /**
     * currentTime is a boxed Long, so callers may pass null. findPosition takes a primitive long
     * instead.
     */
    void loadThumbnails(ApiThumbnail apiThumbnail, ArrayList<Mask> masks, Long currentTime, StreamType streamType, Content content);

    void clear();

    long findPosition(SortedList<DiffItem> thumbnails, long origin, boolean isFullScreen, StreamType streamType, Content content);

    ApiThumbnail getThumbnail();

    void refresh();

    void onDestroy();
}
