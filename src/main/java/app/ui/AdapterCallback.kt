package app.ui

import app.player.Player

/**
 * Items arrive as Any, so implementers must check their types themselves.
 */
interface AdapterCallback<R> {
    fun getSpec(): Player?

    fun matches(oldItem: Any, newItem: Any): Boolean

    fun bind(item: Any)
}
