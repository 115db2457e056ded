/*
 * Holds the per-session user state: current profile, profile list, VOD contents, and PVR
 * schedules, albums and recordings. This state lives on an instance obtained from
 * `Session.getSettings()` and is reached only through static methods. The current profile is
 * loaded lazily from `PlayerSettings`, and profile-based getters fall back to `PlayerSettings` or
 * `SessionConfig` defaults when no profile exists. Switching profiles clears the EPG, channel,
 * play-position, PVR, my-content and bundle caches before the new profile is saved and installed.
 * A profile guid of 0 marks a guest.
 */
package app.session;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import app.mycontent.MyContentManager;

import app.model3.Feature;
import app.model3.ViewMode;

import tv.perception.android.App;
import tv.perception.android.model.Content;
import tv.perception.android.model.Profile;
import tv.perception.android.model.PvrAlbum;
import tv.perception.android.model.PvrRecording;
import tv.perception.android.model.PvrSchedule;
import tv.perception.android.model.vod.VodContent;

import app.pvr.sections.ContentPresenter;

public class UserSession {
    private Profile currentProfile;
    private ArrayList<Profile> profiles;
    private ArrayList<VodContent> vodContents;
    /**
     * Set to true by `setAlbums` and back to false by `reset`.
     */
    private boolean albumsReady = false;
    private ArrayList<PvrSchedule> schedules = new ArrayList<>();
    private ArrayList<PvrAlbum> albums = new ArrayList<>();
    private ArrayList<PvrRecording> recordings = new ArrayList<>();

    public static void setAlbums(ArrayList<PvrAlbum> albums) {
        getInstance().albumsReady = true;
        getInstance().albums = albums;
    }

    public static void setSchedules(ArrayList<PvrSchedule> schedules) {
        getInstance().schedules = schedules;
    }

    /**
     * All caches are cleared before the new profile is saved and assigned, so no data from the
     * previous profile survives the switch.
     */
    public static void setCurrentProfile(Profile profile) {
        EpgCache.reset();
        ChannelRegistry.clear();
        PlayPositionRepository.reset();
        reset();
        MyContentManager.MyContentOps.clearAll();
        App.getBundleHolder().clear();
        PlayerSettings.saveProfile(profile);
        getInstance().currentProfile = profile;
    }

    public static void addAlbum(PvrAlbum album) {
        getInstance().albums.add(album);
    }

    /**
     * Replaces any entry with the same id and appends the new one at the end. For example, [A(1),
     * B(2)] plus B'(2) gives [A, B']. The list is created on first use.
     */
    public static void addVodContent(VodContent content) {
        if (getInstance().vodContents == null) {
            getInstance().vodContents = new ArrayList<>();
        }
        Iterator<VodContent> iterator = getInstance().vodContents.iterator();
        while (iterator.hasNext()) {
            Content existingItem = iterator.next();
            if (content.getId() == existingItem.getId()) {
                iterator.remove();
            }
        }
        getInstance().vodContents.add(content);
    }

    /**
     * Returns null when no album matches.
     */
    public static PvrAlbum findAlbum(String id) {
        for (PvrAlbum a : getInstance().albums) {
            if (a.getId().equals(id)) {
                return a;
            }
        }
        return null;
    }

    /**
     * Only entries whose type is `ViewMode.ALBUM` are included.
     */
    public static List<PvrAlbum> getAlbumList() {
        ArrayList<PvrAlbum> result = new ArrayList<>();
        for (PvrAlbum a : getInstance().albums) {
            if (a.getType() == ViewMode.ALBUM) {
                result.add(a);
            }
        }
        return result;
    }

    /**
     * With no current profile, falls back to the guid stored in `PlayerSettings`.
     */
    public static long getProfileGuid() {
        if (getCurrentProfile() != null) {
            return getCurrentProfile().getGuid();
        }
        return PlayerSettings.getProfileGuid();
    }

    private static UserSession getInstance() {
        return Session.getSettings();
    }

    public static CharSequence getProfileName() {
        if (getCurrentProfile() != null) {
            return getCurrentProfile().getName();
        }
        return "";
    }

    public static String getProfilePassword() {
        if (getCurrentProfile() != null) {
            return getCurrentProfile().getPassword();
        }
        return SessionConfig.getDefaultContentPassword();
    }

    /**
     * Checks the current profile first, then the profile list. Returns null when neither matches
     * or the list was never set.
     */
    public static Profile findProfile(long guid) {
        Profile currentProfile = getCurrentProfile();
        if (currentProfile != null && currentProfile.getGuid() == guid) {
            return currentProfile;
        }
        if (getInstance().profiles != null) {
            for (Profile profile : getInstance().profiles) {
                if (profile.getGuid() == guid) {
                    return profile;
                }
            }
        }
        return null;
    }

    public static ArrayList<Profile> getProfiles() {
        return getInstance().profiles;
    }

    /**
     * Requires `setProfiles` to have been called with a non-null list; otherwise this throws.
     */
    public static int getProfileCount() {
        return getInstance().profiles.size();
    }

    public static long getDefaultReminderTime() {
        if (getCurrentProfile() != null) {
            return getCurrentProfile().getDefaultReminderTime();
        }
        return PlayerSettings.getTime();
    }

    public static ArrayList<VodContent> getVodContents() {
        return getInstance().vodContents;
    }

    public static ArrayList<PvrSchedule> getSchedules() {
        return getInstance().schedules;
    }

    /**
     * The profile is loaded lazily. If `PlayerSettings` has none, it is queried again on each
     * call.
     */
    public static Profile getCurrentProfile() {
        if (getInstance().currentProfile == null) {
            getInstance().currentProfile = PlayerSettings.getProfile();
        }
        return getInstance().currentProfile;
    }

    /**
     * Clears only PVR data and the shared `ContentPresenter`. The profile, profile list and VOD
     * contents are kept.
     */
    public static void reset() {
        UserSession sessionData = getInstance();
        sessionData.albumsReady = false;
        getInstance().schedules = new ArrayList<>();
        getInstance().albums = new ArrayList<>();
        getInstance().recordings = new ArrayList<>();
        ContentPresenter.instance.clear();
    }

    public static boolean areBookmarksHidden() {
        if (getCurrentProfile() != null) {
            return getCurrentProfile().isBookmarksHidden();
        }
        return false;
    }

    public static boolean isContentRestricted(int rating) {
        // Without a profile, the default age limit of 18 applies
        if (getCurrentProfile() == null) {
            return Profile.isContentRestricted(18, rating);
        }
        return getCurrentProfile().isContentRestricted(rating);
    }

    public static boolean isGuestProfile() {
        // True whenever no profile resolves to a non-zero guid, including when nothing is stored.
        return getProfileGuid() == 0;
    }

    /**
     * True when the user is logged in, profiles are enabled, but no profile has been chosen yet.
     */
    public static boolean isProfileSelectionRequired() {
        return Session.isLoggedIn() && SessionConfig.isFeatureEnabled(Feature.PROFILES) && getProfileGuid() == 0;
    }

    public static void removeAlbum(String id) {
        int i = 0;
        // Iterates over a copy while removing from the live list. `i--` keeps `i` equal to the
        // live index. For example, removing x from [x, y, x] deletes index 0, then index 1,
        // leaving [y].
        for (PvrAlbum a : new ArrayList<>(getInstance().albums)) {
            if (a.getId().equals(id)) {
                getInstance().albums.remove(i--);
            }
            i++;
        }
    }

    public static void setRecordings(ArrayList<PvrRecording> recordings) {
        getInstance().recordings = recordings;
    }

    /**
     * Updates both the current profile object and the matching entry in the list. Does nothing
     * without a current profile.
     */
    public static void setProfilePassword(String password) {
        if (getCurrentProfile() != null) {
            getCurrentProfile().setPassword(password);
            if (getInstance().profiles != null) {
                for (Profile profile : getInstance().profiles) {
                    if (profile.getGuid() == getProfileGuid()) {
                        profile.setPassword(password);
                    }
                }
            }
        }
    }

    public static void setProfiles(ArrayList<Profile> profiles) {
        getInstance().profiles = profiles;
    }

    /**
     * Sets the recordings on every album with the given id. An unknown id does nothing.
     */
    public static void setAlbumRecordings(String id, List<PvrRecording> recordings) {
        if (getInstance().albums != null) {
            for (PvrAlbum a : getInstance().albums) {
                if (a.getId().equals(id)) {
                    a.setRecordings(recordings);
                }
            }
        }
    }

    public static void setVodContents(ArrayList<VodContent> vodContents) {
        getInstance().vodContents = vodContents;
    }
}
