/*
 * Navigation tabs with an order value: HOME 0, SEARCH 3, MORE 4, and every other tab 1.
 */
package app.model3;

public enum NavigationTab {
    HOME(0),
    SEARCH(3),
    MORE(4),
    VOD(1),
    TV_GUIDE(1),
    PVR(1),
    CHANNELS(1),
    FAVORITES(1),
    RADIO(1),
    MY_CONTENT(1),
    SUBSCRIPTIONS(1),
    SETTINGS(1),
    LOGIN(1);

    private final int order;

    NavigationTab(int order) {
        this.order = order;
    }

    public int getOrder() {
        return order;
    }
}
