package platformstub;

/**
 * Paid state, set by the tests alone: the stand-in answers every purchase unpaid, so a test that
 * needs a subscription or a rental gives it to the account here before it starts the app. Also the
 * time a free preview has run, which a test can't wait out.
 */
public final class PaidState {

    private PaidState() {
    }

    /** Gives the account this priced package from now on, as a paid subscription does. */
    public static void subscribe(PlatformStub platform, String packageId) {
        synchronized (platform.state) {
            platform.state.accountPackages.add(packageId);
        }
    }

    /** Moves the start of the account's free preview of this package back this many minutes, as their passing does. */
    public static void startPreviewEarlier(PlatformStub platform, String packageId, int minutes) {
        synchronized (platform.state) {
            platform.state.previewStarts.computeIfPresent(packageId, (id, start) -> start - minutes * StubState.MIN);
        }
    }

    /** Rents this title to the account for this many hours from now, as a paid rental does. */
    public static void rent(PlatformStub platform, int contentId, int hours) {
        synchronized (platform.state) {
            platform.state.rentals.put(contentId, System.currentTimeMillis() + hours * 60 * StubState.MIN);
        }
    }
}
