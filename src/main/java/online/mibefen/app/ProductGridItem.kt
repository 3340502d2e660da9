/*
 * Puts a product grid into a lazy list. It also offers a renderer object that takes an index,
 * looks up that product and builds its card with remembered click handlers.
 */
package online.mibefen.app

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.lazy.grid.LazyGridItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier

@Composable
internal fun LazyItemScope.ProductGridItem(
    products: List<ProductUi>,
    api: ApiClient,
    onAddToCart: () -> Unit,
    onProductClick: (String) -> Unit
) {
    ProductGrid(products, api, onAddToCart, onProductClick)
}

/**
 * Implements a composable (scope, index) function type, so an instance can be passed wherever grid
 * item content of that shape is expected.
 */
class ProductGridItem(
    private val items: List<Any>,
    private val api: ApiClient,
    private val onCart: () -> Unit,
    private val onProduct: (String) -> Unit
) : @Composable ((LazyGridItemScope, Int) -> Unit) {

    @Composable
    override fun invoke(scope: LazyGridItemScope, index: Int) {
        // Every entry must be a ProductUi, or this cast throws.
        val product = items[index] as ProductUi
        // Keyed on api, product and onCart, so the handler is rebuilt only when one of these
        // changes.
        val addToCart = remember(api, product, onCart) { ProductGridAddToCart(api, product, onCart) }
        // Likewise keyed on onProduct and product.
        val openProduct = remember(onProduct, product) { ProductGridOpenProduct(onProduct, product) }
        ProductCard(product, Modifier, addToCart, openProduct)
    }
}
