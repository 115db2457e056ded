/*
 * Abstract action with a priority and a slot, applied to a target that may be null.
 */
package app.action

import target.ActionTarget

abstract class BaseAction(@JvmField val priority: Int, @JvmField val slot : Int) {
    abstract fun apply(target: ActionTarget?)
}
