/*
 * Places the seller card in a product detail list item, inset 18 dp horizontally and aligned to
 * the top start, and passes the String the card reports on to onStore.
 */
package online.mibefen.app

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import org.json.JSONObject

internal class ProductDetailStoreSection(
    private val store: JSONObject?,
    private val onStore: (String) -> Unit
) : @Composable ((LazyItemScope) -> Unit) {

    @Composable
    override fun invoke(scope: LazyItemScope) {
        Box(Modifier.padding(horizontal = 18.dp), contentAlignment = Alignment.TopStart) {
            // store may be null; it is handed to StoreSellerCard unchanged.
            StoreSellerCard(store) { onStore(it) }
        }
    }
}
