/*
 * Builds asynchronous Handlers for a Looper. When the object is first used, it also wraps one
 * built on the main looper in MainHandlerContext. Any failure during that step leaves instance
 * null instead of throwing.
 */
package app.ui.base

import android.os.Build
import android.os.Handler
import android.os.Looper
import android.view.Choreographer

object MainHandlerFactory {

    @Volatile
    private var choreographer: Choreographer? = null

    val instance: ComponentBase? = try {
        MainHandlerContext(
            createHandler(Looper.getMainLooper(), true)
        )
    }catch (ignored: Throwable) {
        null
    }

    // Creates an asynchronous Handler; below API 28 this goes through a hidden constructor via reflection
    fun createHandler(looper: Looper, async: Boolean): Handler {
        // On API 28 and above, createAsync is looked up by reflection. Below that, the hidden
        // three-argument constructor is tried. A plain Handler is the fallback when that
        // constructor is absent or when async is false.
        if (async) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                return Handler::class.java
                    .getDeclaredMethod("createAsync", Looper::class.java)
                    .invoke(null, looper) as Handler
            }
            try {
                return Handler::class.java
                    .getDeclaredConstructor(
                        Looper::class.java, Handler.Callback::class.java, Boolean::class.java
                    )
                    .newInstance(looper, null, true)
            } catch (ignored: NoSuchMethodException) {
            }
        }
        return Handler(looper)
    }

}
