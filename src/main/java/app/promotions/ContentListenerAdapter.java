/*
 * Stubs seven VodView callbacks with empty bodies, so a subclass overrides only the callbacks it
 * needs. The class stays abstract, so callbacks such as showContent must still be written by the
 * subclass.
 */
package app.promotions;

import java.util.List;

import app.vod.VodView;

import tv.perception.android.model.ApiContentCategory;
import tv.perception.android.net.ApiException;

public abstract class ContentListenerAdapter implements VodView {

    @Override
    public void onBookmarkChanged(boolean added) {

    }

    @Override
    public void onRated(int rating) {

    }

    @Override
    public void onError(ApiException error) {

    }

    @Override
    public void onCategoriesLoaded(List<ApiContentCategory> categories) {

    }

    @Override
    public void setButtonsEnabled(boolean enabled) {

    }

    @Override
    public void onLoading(boolean loading) {

    }

    @Override
    public void onWatchedUpdated() {

    }
}
