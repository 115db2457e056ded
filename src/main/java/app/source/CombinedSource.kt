/*
 * Joins BaseSource and ValueSink into one interface that other sources build on.
 */
package app.source

import core.ValueSink

interface CombinedSource<V>: BaseSource<V>, ValueSink<V>
