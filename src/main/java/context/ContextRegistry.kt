/*
 * Holds the current Context for listeners. A new listener is called at once if a Context is
 * attached, and every attach calls all listeners. Detach only clears the Context.
 */
package context

import android.content.Context
import java.util.concurrent.CopyOnWriteArraySet

class ContextRegistry {
    private val listeners = CopyOnWriteArraySet<ContextListener>()

    @Volatile
    private var context: Context? = null

    fun addListener(listener: ContextListener) {
        // The listener is called before it is added, so an attach that runs between the two steps
        // can call it twice.
        context?.let(listener::onContextAvailable)

        listeners.add(listener)
    }

    fun detach() {
        context = null
    }

    fun attach(context: Context) {
        this.context = context

        listeners.forEach { it.onContextAvailable(context) }
    }
}
