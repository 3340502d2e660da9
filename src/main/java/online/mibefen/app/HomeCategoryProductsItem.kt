/*
 * Lazy-list item that passes its product rows, API client and cart and product callbacks unchanged
 * to CategoryProductRow.
 */
package online.mibefen.app

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable

class HomeCategoryProductsItem(
    private val rows: List<ProductUi>,
    private val api: ApiClient,
    private val onCart: () -> Unit,
    private val onProduct: (String) -> Unit,
) {
    @Composable
    operator fun LazyItemScope.invoke() {
        CategoryProductRow(rows, api, onCart, onProduct)
    }
}
