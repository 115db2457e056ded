/*
 * A value source that is read through get with no arguments, and is also a Producer.
 */
package app.source

import function.Producer

interface ValueSupplier<V> : ValueSource<V>, Producer<V> {

    fun get(): V
}
