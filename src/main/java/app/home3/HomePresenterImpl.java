package app.home3;

import bf.c_2;
import bf.e_2;
import bf.k_2;
import bf.l_2;

import app.model.items.ContentItem;

import java.util.List;

import rf.d_2;

import tv.perception.android.model.ApiContentCategory;
import tv.perception.android.net.ApiException;

import app.util2.FileLogger;
import app.util2.RxUtils;

/**
 * Presenter loading the home categories for a {@link HomeView}.
 */
public class HomePresenterImpl implements HomePresenter {

    private HomeView view;
    private CategoryLoader categoryLoader;
    private LastWatchedLoader lastWatchedLoader;
    private l_2 homeSubscription = d_2.b();
    private l_2 pageSubscription = d_2.b();

    public HomePresenterImpl(HomeView view) {
        this.view = view;
        categoryLoader = new CategoryLoader();
        lastWatchedLoader = new LastWatchedLoader();
    }

    private e_2 buildCategoryObservable(List<ApiContentCategory> items) {
        return categoryLoader.buildCategoryObservableByType(items, lastWatchedLoader, c_2.a_2.BUFFER);
    }

    /**
     * Each list from the home load goes to buildCategoryObservable, which picks a loader from the
     * type of its first category.
     */
    private e_2<ApiContentCategory> buildHomeObservable() {
        return categoryLoader.buildHomeCategoriesObservable(view, c_2.a_2.BUFFER)
                .g(this::buildCategoryObservable)
                .F(pf.a_2.b())
                .x(df.a_2.b());
    }

    private k_2<ApiContentCategory> createHomeObserver() {
        return new k_2<ApiContentCategory>() {
            @Override
            public void b() {
                if (view != null) {
                    view.onLoading(false);
                    view.onLoadComplete();
                }
            }

            @Override
            public void f() {
                super.f();
                if (view != null) {
                    view.onLoading(true);
                }
            }

            @Override
            public void d(ApiContentCategory category) {
                // view is cleared in onDestroy, so every callback checks it before use.
                if (category == null || view == null) {
                    return;
                }
                // A negative position marks a category that is only passed to onCategoryReceived,
                // such as the my-content profile set to -1.
                if (category.getPositionedAt() >= 0) {
                    List<ContentItem> responseData = category.getResponseData();

                    // A named category with data is updated; data without a name calls neither
                    // onCategoryUpdated nor onEmptyCategory.
                    if (category.getName() != null && responseData != null && !responseData.isEmpty()) {
                        view.onCategoryUpdated(category, category.getRequestAction());
                    } else if (responseData == null || responseData.isEmpty()) {
                        view.onEmptyCategory(category);
                    }
                }
                view.onCategoryReceived(category);
            }

            @Override
            public void onError(Throwable e) {
                FileLogger.log("[HOME] onError:" + e + " msg:" + e.getMessage());
                if (view != null) {
                    view.onLoading(false);
                }
                // Only ApiException reaches the view; other errors are just logged.
                if (e instanceof ApiException && view != null) {
                    view.onApiError((ApiException) e);
                }
            }
        };
    }

    @Override
    public void loadHome() {
        // Both earlier subscriptions are released before the new home load is stored.
        RxUtils.unsubscribe(pageSubscription);
        disposeHomeLoad();
        homeSubscription = buildHomeObservable().C(createHomeObserver());
    }

    @Override
    public void reloadCategory(ApiContentCategory category) {
        // Both loaders are null after onDestroy, so the call then does nothing.
        if(categoryLoader != null && lastWatchedLoader != null) {
            e_2<ApiContentCategory> observable = categoryLoader.buildSingleCategoryObservable(category, lastWatchedLoader, c_2.a_2.BUFFER);
            if (observable != null) {
                observable
                        .F(pf.a_2.b())
                        .x(df.a_2.b())
                        .C(createHomeObserver());
            }
        }
    }

    @Override
    public void loadCategoryPage(int categoryId, int categoryItemCount, int pageSize, int position, LoadAction action) {
        if (categoryLoader != null) {
            RxUtils.unsubscribe(pageSubscription);
            // finishOnError is true, so API errors here are only logged and never reach
            // onApiError.
            pageSubscription = categoryLoader.buildCategoryPageObservable(categoryId, categoryItemCount, pageSize, position, action, true, c_2.a_2.BUFFER)
                    .F(pf.a_2.b())
                    .x(df.a_2.b())
                    .C(createHomeObserver());
        }
    }

    public void disposeHomeLoad() {
        RxUtils.unsubscribe(homeSubscription);
    }

    @Override
    public void onDestroy() {
        RxUtils.unsubscribe(homeSubscription);
        RxUtils.unsubscribe(pageSubscription);

        // loadHome uses categoryLoader without a null check, so it must not be called after this.
        homeSubscription = null;
        pageSubscription = null;

        view = null;
        categoryLoader = null;
        lastWatchedLoader = null;
    }

    public enum LoadAction {ADD, REFRESH}
}
