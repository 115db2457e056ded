/*
 * Static pass-throughs to BridgeHelper and BridgeBase; the class holds no state.
 */
package app.delegate;

import app.flow.Resumable;
import app.functions.TwoArgFunction;

public final class DisposableBridge extends BridgeBase {
    public static Resumable wrap(Resumable continuation) {
        return BridgeHelper.intercept(continuation);
    }

    public static Resumable subscribe(TwoArgFunction block, Object receiver, Resumable completion) {
        return BridgeHelper.create(block, receiver, completion);
    }

    public static Object empty() {
        return BridgeBase.marker();
    }
}
