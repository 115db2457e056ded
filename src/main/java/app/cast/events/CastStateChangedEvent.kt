/*
 * Carries an integer cast state as an immutable value with data-class equality.
 */
package app.cast.events

data class CastStateChangedEvent(val castState: Int)
