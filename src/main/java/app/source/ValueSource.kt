/*
 * Narrows BaseSource into the type that providers and suppliers extend.
 */
package app.source

interface ValueSource<V> : BaseSource<V>
