/*
 * Renders one JSON order from the list as an OrderCard. Each of its five action callbacks writes
 * that order into its own shared state.
 */
package online.mibefen.app

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import org.json.JSONObject

class OrderItemContent(
    private val items: List<JSONObject>,
    private val chatOrder: MutableState<JSONObject>,
    private val trackingOrder: MutableState<JSONObject>,
    private val digitalOrder: MutableState<JSONObject>,
    private val feedbackOrder: MutableState<JSONObject>,
    private val refundOrder: MutableState<JSONObject>
) {

    @Composable
    operator fun invoke(scope: LazyItemScope, index: Int) {
        // index must lie within items or this lookup throws. All five lambdas capture this same
        // order object.
        val order = items[index]
        // Each action opens its dialog by storing the order in the matching state
        OrderCard(
            order,
            { chatOrder.value = order },
            { trackingOrder.value = order },
            { digitalOrder.value = order },
            { feedbackOrder.value = order },
            { refundOrder.value = order }
        )
    }
}
