/*
 * Callbacks through which HomePresenterImpl reports loading state, categories, completion and API
 * errors on the main thread; onHomeCategories instead comes from CategoryLoader on the request
 * thread.
 */
package app.home3;

import java.util.List;

import tv.perception.android.model.ApiContentCategory;
import tv.perception.android.net.ApiException;

public interface HomeView {

    void onCategoryReceived(ApiContentCategory category);

    void onCategoryUpdated(ApiContentCategory category, HomePresenterImpl.LoadAction action);

    void onEmptyCategory(ApiContentCategory category);

    void onLoadComplete();

    void onHomeCategories(List<ApiContentCategory> categories);

    void onApiError(ApiException error);

    void onLoading(boolean isLoading);

}
