/*
 * Two-argument value source whose scoped provider is also a sink and a pair function.
 */
package app.source

import function.PairFunction

interface BiProvider<D, E, V> : ValueSource<V>, PairFunction<D, E, V> {

    fun getSource(): ScopedProvider<D, E, V>

    fun get(first: D, second: E): V

    interface ScopedProvider<D, E, V> : CombinedSource<V>, PairFunction<D, E, V>
}
