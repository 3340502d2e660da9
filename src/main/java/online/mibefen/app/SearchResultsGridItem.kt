/*
 * Shows search matches as a lazy-list item by reusing the ProductGrid used for regular product
 * listings.
 */
package online.mibefen.app

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable

@Composable
internal fun LazyItemScope.SearchResultsGridItem(
    matches: List<ProductUi>,
    api: ApiClient,
    onAddToCart: () -> Unit,
    onProductClick: (String) -> Unit
) {
    ProductGrid(matches, api, onAddToCart, onProductClick)
}
