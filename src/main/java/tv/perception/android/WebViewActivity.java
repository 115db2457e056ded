/*
 * Shows a web page inside the app on a screen launched with one URL, with back and forward buttons
 * in its toolbar. launch passes the URL in the intent extras, onCreate loads it, and the
 * WebViewClient set in loadPage updates the title, subtitle and both buttons whenever a page
 * finishes. resetToolbarMenu inflates the menu and caches the two items, populateMenu gives them
 * clickable action views, and onMenuItemClick moves through the page history. When a finished page
 * is a sign-on callback URL, an OAuthEvent is posted as a sticky EventBus event and the screen
 * closes.
 */
package tv.perception.android;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.appcompat.widget.Toolbar;

import org.greenrobot.eventbus.EventBus;
import app.cast.events.CastManager;
import oauth.OAuthEvent;
import app.home.BaseActivity;
import tv.perception.android.user.login.sso.SsoAuthManager;
import tv.perception.clients.mobile.android.R;

public class WebViewActivity extends BaseActivity {

    private WebView webView;
    private MenuItem previousItem;
    private MenuItem nextItem;

    /**
     * The key "url_tag" must match the one onCreate reads; if the url is null, onCreate loads
     * nothing.
     */
    public static void launch(Activity activity, String url) {
        Intent intent = new Intent(activity, WebViewActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("url_tag", url);
        intent.putExtras(bundle);
        activity.startActivity(intent);
    }

    @Override
    public void onCommand(int key, Bundle data) {
    }

    @Override
    public boolean hasBackButton() {
        return true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.web_view_activity);

        webView = findViewById(R.id.webView);

        Intent intent = getIntent();
        if (intent != null && intent.getExtras() != null) {
            String url = intent.getExtras().getString("url_tag");
            if (url != null) {
                loadPage(webView, url);
            }
        }

        initToolbar();
        if (getToolbar() != null) {
            // The navigation icon closes the whole screen at once, while the back key first steps
            // back through the page history.
            getToolbar().setNavigationOnClickListener(this::closeOnNavigate);
        }
    }

    private void closeOnNavigate(final View v) {
        finish();
    }

    // region Toolbar
    private void setupActionViews(Menu menu) {
        // Relies on resetToolbarMenu having filled previousItem and nextItem. Each item gets its
        // own layout as action view and is shown only if the WebView's history allows that
        // direction.
        previousItem.setActionView(R.layout.menu_button_previous);
        nextItem.setActionView(R.layout.menu_button_next);

        bindActionClick(menu, previousItem);
        bindActionClick(menu, nextItem);

        setItemState(previousItem, webView.canGoBack());
        setItemState(nextItem, webView.canGoForward());
    }

    private void bindActionClick(Menu menu, MenuItem item) {
        // A custom action view takes the tap itself, so the click is sent back through the menu by
        // item id and reaches the same handling as a plain menu item.
        item.getActionView().setOnClickListener(v -> performMenuAction(menu, item, v));
    }

    private static void performMenuAction(Menu menu, MenuItem item, View v) {
        menu.performIdentifierAction(item.getItemId(), 0);
    }

    private void setItemState(MenuItem item, boolean state) {
        // Visibility and enabled state always change together, so a direction with no history is
        // hidden rather than shown greyed out.
        item.setVisible(state);
        item.setEnabled(state);
    }

    @Override
    public void resetToolbarMenu(Toolbar toolbar) {
        super.resetToolbarMenu(toolbar);

        Menu menu = toolbar.getMenu();
        // Clearing before inflating stops repeated calls from stacking duplicate items.
        menu.clear();
        toolbar.inflateMenu(R.menu.options_webview);

        // The cached items belong to the menu just inflated, so they are looked up again on every
        // call.
        previousItem = menu.findItem(R.id.option_previous);
        nextItem = menu.findItem(R.id.option_next);
    }

    @Override
    public void populateMenu(Menu menu) {
        super.populateMenu(menu);

        setupActionViews(menu);
        CastManager.setupMenu(menu);
    }

    private void goBackAndUpdate(WebView webView, MenuItem item) {
        // Only the tapped item is refreshed here; both items are set again in onPageFinished once
        // the new page has loaded.
        webView.goBack();
        setItemState(item, webView.canGoBack());
    }

    private void goForwardAndUpdate(WebView webView, MenuItem item) {
        webView.goForward();
        setItemState(item, webView.canGoForward());
    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        if (item.getItemId() == R.id.option_previous) {
            goBackAndUpdate(webView, previousItem);
            return true;
        } else if (item.getItemId() == R.id.option_next) {
            goForwardAndUpdate(webView, nextItem);
            return true;
        }

        // Ids other than previous and next fall through to the base class.
        return super.onMenuItemClick(item);
    }
    // endregion

    @Override
    public void onBackPressed() {
        // The back key walks back through the page history first and leaves the screen only from
        // the first page.
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            super.onBackPressed();
        }
    }

    private void loadPage(WebView page, String url) {
        page.loadUrl(url);
        // JavaScript is turned on for every page this WebView shows.
        page.getSettings().setJavaScriptEnabled(true);
        page.setWebViewClient(new WebViewClient() {
            @Override public void onPageFinished(WebView view, String url) {
                // Local file pages show no URL as subtitle
                String subtitleUrl = url;
                if (url.contains("file:///")) {
                    subtitleUrl = null;
                }
                setTitleAndSubtitle(view.getTitle(), subtitleUrl);

                // The items are null until resetToolbarMenu has run, so a page that finishes
                // earlier skips the button refresh.
                if (previousItem != null && nextItem != null) {
                    setItemState(previousItem, page.canGoBack());
                    setItemState(nextItem, page.canGoForward());
                }

                // The outer class's super call skips this screen's own onBackPressed, which would
                // step back in the page history, so the screen really closes. The event is sticky,
                // so a subscriber that registers later still receives it.
                if (SsoAuthManager.Companion.isCallbackUrl(url)) {
                    EventBus.getDefault().postSticky(new OAuthEvent(Uri.parse(url)));
                    WebViewActivity.super.onBackPressed();
                }
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String url) {
                // Errors on the callback URL are ignored because onPageFinished handles that URL.
                if (SsoAuthManager.Companion.isCallbackUrl(url)) {
                    return;
                }

                // Only a failure caused by a scheme the WebView cannot load is acted on.
                if (errorCode != WebViewClient.ERROR_UNSUPPORTED_SCHEME) {
                    return;
                }

                if (url.startsWith(getString(R.string.sharingScheme))) {
                    /* Open the app with the link */
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    // NEW_TASK with CLEAR_TASK starts the target in a fresh task and clears the
                    // existing one, so the app opens anew on that link.
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_CLEAR_TOP|Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    startActivity(intent);
                }
            }
        });
    }
}
