/*
 * Home screen sections, each pairing a fixed integer key with a string resource for its title.
 * Only the key has a getter. VOD_ROOT_CATEGORIES and PROMOTIONS carry 0 as their title resource.
 */
package app.model3;

import tv.perception.clients.mobile.android.R;

public enum HomeSection {
    LAST_WATCHED(-343236379, R.string.LastWatched),
    RENTED_CONTENT(-7225166, R.string.RentedContent),
    RECENT_RECORDINGS(-1010577146, R.string.RecentRecordings),
    REMINDERS(-405184991, R.string.Reminders),
    CONTENT_CATEGORY(-1473547740, R.string.AllContent),
    VOD_ROOT_CATEGORIES(704903685, 0),
    PROMOTIONS(1479312432, 0);

    private int key;
    private int titleRes;

    HomeSection(int key, int titleRes) {
        this.key = key;
        this.titleRes = titleRes;
    }

    public int getKey() {
        return key;
    }
}
