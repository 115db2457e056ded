package platformstub;

/**
 * Paid state, set by the tests alone: the stand-in answers every purchase unpaid, so a test that
 * needs a subscription or a rental gives it to the account here before it starts the app.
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

    /** Rents this title to the account for this many hours from now, as a paid rental does. */
    public static void rent(PlatformStub platform, int contentId, int hours) {
        synchronized (platform.state) {
            platform.state.rentals.put(contentId, System.currentTimeMillis() + hours * 60 * StubState.MIN);
        }
    }
}
