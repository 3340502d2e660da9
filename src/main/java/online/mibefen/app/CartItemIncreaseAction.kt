/*
 * Requests the item's quantity plus one through changeCartQuantity, passing a callback that
 * increments the refresh counter.
 */
package online.mibefen.app

import androidx.compose.runtime.MutableIntState

class CartItemIncreaseAction(
    private val api: ApiClient,
    private val item: CartUi,
    private val refresh: MutableIntState
) : () -> Unit {
    override fun invoke() {
        changeCartQuantity(api, item.id, item.quantity + 1) { refresh.intValue++ }
    }
}
