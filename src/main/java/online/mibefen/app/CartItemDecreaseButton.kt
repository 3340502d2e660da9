/*
 * Draws a white minus button for one cart item, sending clicks to a CartItemDecreaseClick built
 * from the text state, client, item and refresh counter.
 */
package online.mibefen.app

import androidx.compose.material3.IconButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.graphics.Color

@Composable
private fun CartItemDecreaseButton(
    quantityText: MutableState<String>,
    api: ApiClient,
    item: CartUi,
    refresh: MutableIntState
) {
    IconButton(
        onClick = remember(quantityText, api, item) {
            CartItemDecreaseClick(
                quantityText = quantityText,
                api = api,
                item = item,
                refresh = refresh
            )
        }
    ) {
        Text("-", color = Color.White)
    }
}
