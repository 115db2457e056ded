/*
 * Binds SearchActivity's eight @BindView fields by looking up each ID in the given root view and
 * casting the view to the field's type. ButterKnife's findRequiredViewAsType throws if a view is
 * missing or of another type. unbind sets all eight fields back to null and forgets the activity,
 * so a second call returns at once.
 */
package tv.perception.android.search.mvp;

import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ProgressBar;

import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import tv.perception.clients.mobile.android.R;

public class SearchActivity_ViewBinding implements Unbinder {

    private SearchActivity activity;

    public SearchActivity_ViewBinding(SearchActivity activity, View view) {
        this.activity = activity;

        // Each description string names the field in the error raised when its ID cannot be found.
        activity.editTextSearch = Utils.findRequiredViewAsType(view, R.id.edit_text_search,
                "field 'editTextSearch'", EditText.class);
        activity.imageClearSearch = Utils.findRequiredViewAsType(view, R.id.image_clear_search,
                "field 'imageClearSearch'", ImageButton.class);
        activity.throbber = Utils.findRequiredViewAsType(view, R.id.throbber, "field 'throbber'",
                ProgressBar.class);
        activity.layoutRoot = Utils.findRequiredViewAsType(view, R.id.layout_root, "field 'layoutRoot'",
                ViewGroup.class);
        activity.scrollView = Utils.findRequiredViewAsType(view, R.id.layout_scroll, "field 'scrollView'",
                NestedScrollView.class);
        activity.layoutNoResult = Utils.findRequiredViewAsType(view, R.id.layout_no_result,
                "field 'layoutNoResult'", ViewGroup.class);
        activity.layoutRootContent = Utils.findRequiredViewAsType(view, R.id.layout_root_content,
                "field 'layoutRootContent'", ViewGroup.class);
        activity.recyclerSuggestions = Utils.findRequiredViewAsType(view, R.id.recycler_suggestions,
                "field 'recyclerSuggestions'", RecyclerView.class);
    }

    @Override
    public void unbind() {
        SearchActivity activity = this.activity;
        if (activity == null) {
            return;
        }
        this.activity = null;

        activity.editTextSearch = null;
        activity.imageClearSearch = null;
        activity.throbber = null;
        activity.layoutRoot = null;
        activity.scrollView = null;
        activity.layoutNoResult = null;
        activity.layoutRootContent = null;
        activity.recyclerSuggestions = null;
    }
}
