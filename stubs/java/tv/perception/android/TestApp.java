/*
 * The application as the tests and the start command run it (robolectric.properties names it):
 * App itself, after the stand-in for the device key store is in place, because Robolectric has no
 * AndroidKeyStore and App.onCreate reads the encrypted preferences. Robolectric also keeps library
 * classes, and their static state, from one test class to the next, while Android runs onCreate once
 * per process: Glide's view tag id, which may be set only once, is cleared first.
 */
package tv.perception.android;

import com.bumptech.glide.request.target.ViewTarget;

import java.lang.reflect.Field;

import androidkeystore.AndroidKeyStoreStandIn;

public class TestApp extends App {

    @Override
    public void onCreate() {
        AndroidKeyStoreStandIn.install();
        try {
            Field tagId = ViewTarget.class.getDeclaredField("tagId");
            tagId.setAccessible(true);
            tagId.set(null, null);
            Field used = ViewTarget.class.getDeclaredField("isTagUsedAtLeastOnce");
            used.setAccessible(true);
            used.set(null, false);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        super.onCreate();
    }
}
