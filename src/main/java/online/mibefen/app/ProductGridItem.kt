package online.mibefen.app

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable

@Composable
internal fun LazyItemScope.ProductGridItem(
    products: List<ProductUi>,
    api: ApiClient,
    onAddToCart: () -> Unit,
    onProductClick: (String) -> Unit
) {
    // The whole product list goes into this one lazy item as a single grid.
    ProductGrid(products, api, onAddToCart, onProductClick)
}
