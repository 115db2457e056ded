/*
 * Lists the tracked event kinds: splash views, promotion views and promotion actions. EventTracker
 * compares each type's visibility threshold with the device tracking value.
 */
package app.reporting;

public enum EventType {

	// Splash view events
	SPLASH_VIEW_BOOT,
	SPLASH_VIEW_SCREENSAVER,
    // Promotion view events
    PROMOTION_VIEW,
    PROMOTION_OPEN,
    PROMOTION_LINK_OPEN,
    // Promotion actions
    PROMOTION_PLAY,
    PROMOTION_RECORD,
    PROMOTION_REMIND,
    PROMOTION_PURCHASE,
    PROMOTION_SUBSCRIPTION;

    /**
     * Initialized to null and never assigned in the constructor.
     */
    private final Float visibilityThreshold = null;

	EventType() {
	}

    public float getVisibilityThreshold() {
        // A null threshold reads as 0f.
        return visibilityThreshold != null ? visibilityThreshold : 0f;
    }
}
