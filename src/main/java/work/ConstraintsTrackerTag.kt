/*
 * Holds one log tag, prefixed by Logger.tagWithPrefix, exposed as a file-level constant.
 */
@file:JvmName("ConstraintsTrackerTag")

package work

import e2.Logger

val TAG: String = Logger.tagWithPrefix("WorkConstraintsTracker")
