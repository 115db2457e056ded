/*
 * Base dialog fragment that shows a top divider when its content is scrolled past the start and a
 * bottom divider while more content lies below. bindDividers must run first to find both dividers;
 * after that, scrollListener drives them for an AbsListView and onScrolled drives them for a
 * ScrollViewEvent. It also keeps the attached BaseActivity so that events and close notices go to
 * a BaseFragment from getTargetFragment() or, failing that, to that activity.
 */
package app.dialog;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.AbsListView;

import androidx.fragment.app.DialogFragment;

import com.google.android.material.dialog.MaterialAlertDialogBuilder;

import app.home.BaseActivity;
import app.home.BaseFragment;

import app.util2.UiHelper;

import tv.perception.android.views.ScrollViewEvent;
import tv.perception.clients.mobile.android.R;

public abstract class ScrollDividerFragment extends DialogFragment implements ScrollViewEvent.OnScrollViewListener {

    /*---- HELPERS ---*/
    private BaseActivity host;

    /*---- UI COMPONENTS ---*/
    // Scroll dividers
    private View topDivider, bottomDivider;


    /*
     * LISTENERS
     */

    protected AbsListView.OnScrollListener scrollListener = new AbsListView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {
        }

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem,
                             int visibleItemCount, int totalItemCount) {
            // Before bindDividers has run, both dividers are null and scroll events change
            // nothing.
            if (topDivider != null && bottomDivider != null) {
                topDivider.setVisibility(firstVisibleItem > 0 ? View.VISIBLE : View.INVISIBLE);
                // A partly visible last row counts as visible: with first 3, visible 5 and total
                // 8, 3 + 5 >= 8 hides the bottom divider; with total 10 it stays shown.
                bottomDivider.setVisibility(firstVisibleItem + visibleItemCount >= totalItemCount ? View.INVISIBLE : View.VISIBLE);
            }
        }
    };

    @Override
    public void onAttach(final Context context) {
        super.onAttach(context);
        // If the context is not a BaseActivity, host stays null and events without a BaseFragment
        // target are dropped.
        if (context instanceof BaseActivity) {
            host = (BaseActivity) context;
        }
    }

    /*
     * UTILITY
     */

    protected MaterialAlertDialogBuilder createDialogBuilder() {
        // The dark theme gets the dark dialog style.
        return new MaterialAlertDialogBuilder(requireContext(), UiHelper.isDarkTheme(requireContext()) ? R.style.ThemeForaDialog_Dark : R.style.ThemeForaDialog);
    }

    /**
     * Notify host fragment/activity about event
     *
     * @param command type of event
     * @param data    additional data of event
     */
    protected void notifyHost(int command, Bundle data) {
        // A BaseFragment from getTargetFragment() takes precedence over the host activity. If
        // neither is available, the event is dropped.
        if (getTargetFragment() != null && getTargetFragment() instanceof BaseFragment) {
            ((BaseFragment) getTargetFragment()).onCommand(command, data);
        } else if (host != null) {
            host.onCommand(command, data);
        }
    }

    /**
     * Notify target fragment, or host activity if there is none, through its secondary callback
     */
    protected void notifyHostClosed() {
        // Uses the same precedence as notifyHost, but calls refreshScreen or onPostInit instead of
        // onCommand.
        if (getTargetFragment() != null && getTargetFragment() instanceof BaseFragment) {
            ((BaseFragment) getTargetFragment()).refreshScreen();
        } else if (host != null) {
            host.onPostInit();
        }
    }

    /**
     * Bind dialog's dividers
     *
     * @param view the dialog view
     */
    public void bindDividers(final View view) {
        // The view must contain both divider ids, since they are used right away without a null
        // check.
        topDivider = view.findViewById(R.id.topDivider);
        bottomDivider = view.findViewById(R.id.bottomDivider);
        topDivider.setVisibility(View.INVISIBLE);
        bottomDivider.setVisibility(View.INVISIBLE);

        // The scroll view is optional; list dialogs instead attach scrollListener to their list.
        final ScrollViewEvent sv = view.findViewById(R.id.scroll_view);
        if (sv != null) {
            sv.setOnScrollViewListener(this);

            final ViewTreeObserver observer = sv.getViewTreeObserver();
            observer.addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
                @Override
                public boolean onPreDraw() {
                    if (observer.isAlive()) {
                        // The listener removes itself so this check runs only on the first draw;
                        // isAlive avoids calling remove on a dead observer, which throws.
                        observer.removeOnPreDrawListener(this);
                    }
                    topDivider.setVisibility(sv.getScrollY() > 0 ? View.VISIBLE : View.INVISIBLE);
                    // Example: child bottom 900, height 600 and scrollY 200 give 900 > 800, so the
                    // bottom divider shows.
                    bottomDivider.setVisibility(sv.getChildAt(0).getBottom() > sv.getHeight() + sv.getScrollY() ? View.VISIBLE : View.INVISIBLE);
                    // Returning true lets the pending draw go ahead.
                    return true;
                }
            });
        }
    }

    /*
     * INHERITED
     */

    @Override
    public void onScrolled(ScrollViewEvent sv, int x, int y, int oldx, int oldy) {
        if (topDivider != null && bottomDivider != null) {
            topDivider.setVisibility(y > 0 ? View.VISIBLE : View.INVISIBLE);
            // Same bottom test as on first draw, but uses the new y passed in rather than reading
            // getScrollY().
            bottomDivider.setVisibility(sv.getChildAt(0).getBottom() > sv.getHeight() + y ? View.VISIBLE : View.INVISIBLE);
        }
    }
}
