package net.ralmero

import java.lang.reflect.Method

/**
 * Access to `dalvik.system.CloseGuard` for recording an open guarded object. Instances of this
 * class are immutable.
 */
class CloseGuardHelper internal constructor(
    private val getMethod: Method?,
    private val openMethod: Method?,
    private val warnIfOpenMethod: Method?,
) {
    /**
     * Gets a CloseGuard and opens it with [closer]. Returns that CloseGuard, which can be passed
     * to [warnIfOpen], or null if CloseGuard is unavailable or the call failed.
     */
    fun open(closer: String): Any? {
        // No reflection is attempted when CloseGuard could not be resolved; create() leaves all
        // three methods null together in that case.
        if (getMethod == null) return null

        // Any exception here, including an NPE from a null openMethod passed to the constructor,
        // yields null rather than a half-opened guard.
        return try {
            val closeGuardInstance = getMethod.invoke(null)
            openMethod!!.invoke(closeGuardInstance, closer)
            closeGuardInstance
        } catch (e: Exception) {
            null
        }
    }

    /** Calls `warnIfOpen` on [closeGuardInstance]. Returns false if it is null or the call failed. */
    fun warnIfOpen(closeGuardInstance: Any?): Boolean {
        if (closeGuardInstance == null) return false

        // A null warnIfOpenMethod makes the !! throw an NPE, which the catch turns into false.
        return try {
            warnIfOpenMethod!!.invoke(closeGuardInstance)
            true
        } catch (ignored: Exception) {
            false
        }
    }

    companion object {
        fun create(): CloseGuardHelper {
            var getMethod: Method? = null
            var openMethod: Method? = null
            var warnIfOpenMethod: Method? = null

            // Lookup happens once per helper. Off Android the class is absent, and if any one
            // method is missing, all three are reset, so the helper is either fully usable or
            // inert.
            try {
                val closeGuardClass = Class.forName("dalvik.system.CloseGuard")

                getMethod = closeGuardClass.getMethod("get")
                openMethod = closeGuardClass.getMethod("open", String::class.java)
                warnIfOpenMethod = closeGuardClass.getMethod("warnIfOpen")
            } catch (ignored: Exception) {
                getMethod = null
                openMethod = null
                warnIfOpenMethod = null
            }

            return CloseGuardHelper(getMethod, openMethod, warnIfOpenMethod)
        }
    }
}
