/*
 * Hooks for an adapter: supply a player, compare items, bind one.
 */
package app.ui

import player.BasePlayer

interface AdapterCallback<R> {
    fun getSpec(): BasePlayer?

    fun matches(oldItem: Any, newItem: Any): Boolean

    fun bind(item: Any)
}
