/*
 * Removes the item through removeCartItem, passing a callback that increments the shared refresh
 * counter.
 */
package online.mibefen.app

import androidx.compose.runtime.MutableIntState

class CartItemRemoveAction(
    private val api: ApiClient,
    private val item: CartUi,
    private val refresh: MutableIntState
) : () -> Unit {
    override fun invoke() {
        removeCartItem(api, item.id) { refresh.intValue++ }
    }
}
