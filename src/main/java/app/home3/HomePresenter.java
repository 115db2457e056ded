/*
 * Contract a home screen uses to start the home load, load a category page, reload one category
 * and release everything.
 */
package app.home3;

import tv.perception.android.model.ApiContentCategory;

public interface HomePresenter {

    void loadHome();

    void reloadCategory(ApiContentCategory category);

    void loadCategoryPage(int categoryId, int offset, int limit, int position, HomePresenterImpl.LoadAction action);

    void onDestroy();

}
