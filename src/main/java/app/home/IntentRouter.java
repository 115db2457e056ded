/*
 * Routes an incoming launch Intent to one destination: the player activity, the deep link handler,
 * a shortcut target tab, or a screen chosen by extras (EPG viewer, my content item, reminder
 * playback, VOD or PVR tab, player, settings). The action is checked first; only shortcut launches
 * stop there, so extras are still examined after the player and link branches. Each extras case
 * returns after handling, except the player case, which falls through to the settings check.
 * Consumed extras are removed from the Intent, so a later call with the same Intent does not
 * repeat that action.
 */
package app.home;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ShortcutManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.fragment.app.FragmentActivity;
import app.model3.NavigationTab;
import app.mycontent.MyContentEpgPayload;
import app.mycontent.MyContentManager;
import app.session.PlayPositionRepository;
import app.util2.FileLogger;
import app.vod.category.VodPortalFragment;
import tv.perception.android.epg.EpgViewerFragment;
import tv.perception.android.model.Content;
import tv.perception.android.model.Epg;
import tv.perception.android.player.PlayerActivity;
import tv.perception.android.player.PlayerController;
import tv.perception.clients.mobile.android.R;

public class IntentRouter {

    /**
     * fromOnCreate is only written to the log; routing is the same for both entry points.
     */
    public static void handleActivityIntent(FragmentActivity activity, Intent intent, boolean fromOnCreate) {
        FileLogger.log("[LIFECYCLE] handle activity:" + activity + " intent:" + intent + " fromOnCreate:" + fromOnCreate + " extras:" + intent.getExtras() + " data:" + intent.getData());
        String action = intent.getAction();
        Bundle extras = intent.getExtras();

        Uri data = intent.getData();
        // A URI whose fragment is "/tv/play/12" matches, and only that fragment string, not the
        // full URI, goes to handleTvPlayUrl.
        boolean isLinkToTVGuide = data != null && data.getFragment() != null && data.getFragment().contains("tv/play");
        boolean showInActivity = action != null && action.equals("tv.perception.android.SHOW_IN_ACTIVITY");
        boolean isViewAction = action != null && action.equals(Intent.ACTION_VIEW);
        boolean openFromShortcut = action != null && action.equals("open_from_shortcut");

        // SHOW_IN_ACTIVITY is checked before VIEW; a VIEW intent without data skips link handling
        // and goes straight to the extras checks.
        if (showInActivity) {
            PlayerActivity.openFromIntent(activity, intent);
        } else if (isViewAction && data != null) {
            // handle links
            if (isLinkToTVGuide) {
                DeepLinkHandler.handleTvPlayUrl(activity, data.getFragment());
            } else {
                DeepLinkHandler.handleDeepLink(activity, data.toString());
            }
        } else if (openFromShortcut) {
            if (extras != null) {
                String shortcutId = extras.getString("shortcut_id", null);
                // reportShortcutUsed needs API 25 (N_MR1); a missing or empty id skips the report,
                // but navigation below still runs.
                if (!TextUtils.isEmpty(shortcutId) && Build.VERSION.SDK_INT >= Build.VERSION_CODES.N_MR1) {
                    ((ShortcutManager) activity.getSystemService(Context.SHORTCUT_SERVICE)).reportShortcutUsed(shortcutId);
                }
                if (activity instanceof HomeActivity) {
                    // Only the first true flag is acted on, in the order watch, guide, radio,
                    // favorites, search; watch starts the repository's playable channel at
                    // position 0 in fullscreen.
                    if (extras.getBoolean("open_watch_tv", false)) {
                        PlayerController.startPlayback(
                                activity, PlayPositionRepository.getPlayableChannelId(), 0, null, false, PlayerController.OpenMode.FULLSCREEN
                        );
                    } else if (extras.getBoolean("open_tv_guide", false)) {
                        ((HomeActivity) activity).bottomNavigation.navigateToMenuItem(NavigationTab.TV_GUIDE, null);
                    } else if (extras.getBoolean("open_radio", false)) {
                        ((HomeActivity) activity).bottomNavigation.navigateToMenuItem(NavigationTab.RADIO, null);
                    } else if (extras.getBoolean("open_favorites", false)) {
                        ((HomeActivity) activity).bottomNavigation.navigateToMenuItem(NavigationTab.FAVORITES, null);
                    } else if (extras.getBoolean("open_search", false)) {
                        ((HomeActivity) activity).bottomNavigation.navigateToMenuItem(NavigationTab.SEARCH, null);
                    }
                }
            }
            // shortcut launches never fall through to the extras handling below
            return;
        }
        // Also reached after the SHOW_IN_ACTIVITY and VIEW branches, since those do not return.
        if (extras != null) {
            if (extras.getSerializable("extra_epg") != null) {
                EpgViewerFragment.Companion.openEpg(
                        activity.getSupportFragmentManager(), R.id.content_frame, (Epg) extras.getSerializable("extra_epg"), null, null
                );
                // Removing the extra means a second pass over this Intent does not reopen the same
                // EPG.
                intent.removeExtra("extra_epg");
                return;
            } else if (intent.getSerializableExtra("my_content_tag") != null) {
                // When the task is relaunched from recents, the payload is ignored and also left
                // in place, but the method still returns.
                if ((intent.getFlags() & Intent.FLAG_ACTIVITY_LAUNCHED_FROM_HISTORY) == 0) {
                    MyContentEpgPayload myContentPayload = (MyContentEpgPayload) intent.getSerializableExtra("my_content_tag");
                    if (myContentPayload != null) {
                        Epg epg = myContentPayload.getEpg();
                        // Calls updateProfileContent with the EPG's profile content id and true
                        // before the EPG viewer is opened.
                        MyContentManager.MyContentOps.updateProfileContent(epg.getProfileContentId(), true);
                        EpgViewerFragment.Companion.openEpg(activity.getSupportFragmentManager(), R.id.content_frame, epg, null, null);
                        intent.removeExtra("my_content_tag");
                    }
                }
                return;
            } else if (extras.getSerializable("ReminderWatch") != null ) {
                Epg epg = (Epg)extras.getSerializable("ReminderWatch");
                if(epg != null) {
                    MyContentManager.MyContentOps.updateProfileContent(epg.getProfileContentId(), true);
                    // A watch reminder starts the channel at position 0, while the catch-up case
                    // below starts at the programme's start time.
                    PlayerController.startPlayback(activity, epg.getChannelId(), 0, null, false, PlayerController.OpenMode.FULLSCREEN);
                    intent.removeExtra("ReminderWatch");
                }
                return;
            } else if (extras.getSerializable("ReminderCatchUp") != null ) {
                Epg epg = (Epg)extras.getSerializable("ReminderCatchUp");
                if(epg != null) {
                    MyContentManager.MyContentOps.updateProfileContent(epg.getProfileContentId(), true);
                    PlayerController.startPlayback(activity, epg.getChannelId(), epg.getStart(), null, false, PlayerController.OpenMode.FULLSCREEN);
                    intent.removeExtra("ReminderCatchUp");
                }
                return;
            }else if (extras.getBoolean(VodPortalFragment.Companion.getOpenVodPortalKey())) {
                if (activity instanceof HomeActivity) {
                    ((HomeActivity) activity).bottomNavigation.navigateToMenuItem(NavigationTab.VOD, extras);
                }
                return;
            } else if (extras.getBoolean("EXTRA_OPEN_PVR_PORTAL")) {
                if (activity instanceof HomeActivity) {
                    ((HomeActivity) activity).bottomNavigation.navigateToMenuItem(NavigationTab.PVR, extras);
                }
                return;
            } else if (extras.getBoolean("OPEN_PLAYER")) {
                // Missing CONTENT_ID or POSITION default to 0; a serialized Content object, when
                // present, takes precedence over the id.
                int contentId = extras.getInt("CONTENT_ID");
                long position = extras.getLong("POSITION");
                Content content = extras.getSerializable("CONTENT") != null ? (Content) extras.getSerializable("CONTENT") : null;
                boolean hasPassword = extras.getBoolean("HAS_PASSWORD");

                if (content != null) {
                    PlayerController.startContentPlayback(activity, content, position, hasPassword, PlayerController.OpenMode.FULLSCREEN);
                } else {
                    PlayerController.startPlayback(activity, contentId, position, null, hasPassword, PlayerController.OpenMode.FULLSCREEN);
                }

            }
            // Only an open_settings value of 2 opens the settings tab; this runs when no earlier
            // extras case returned, including after OPEN_PLAYER.
            if (activity instanceof HomeActivity && extras.containsKey("open_settings") && extras.getInt("open_settings") == 2) {
                ((HomeActivity) activity).bottomNavigation.navigateToMenuItemWithReuse(NavigationTab.SETTINGS, extras, false);
            }
        }
    }
}
