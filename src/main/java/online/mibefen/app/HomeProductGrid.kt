/*
 * Filters the product list for the current list item and passes the result to ProductGrid,
 * together with the api client and the cart and product callbacks. A product is kept only when its
 * categoryId exactly equals the selected category. When the query is not blank, its name must also
 * contain the query, ignoring case.
 */
package online.mibefen.app

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composer
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.isTraceInProgress
import androidx.compose.runtime.traceEventEnd
import androidx.compose.runtime.traceEventStart

internal class HomeProductGrid(
    private val api: ApiClient,
    private val onCart: () -> Unit,
    private val onProduct: (String) -> Unit,
    private val productsState: MutableState<List<ProductUi>>,
    private val selectedCategoryState: MutableState<String>,
    private val queryState: MutableState<String>
) : (LazyItemScope, Composer, Int) -> Unit {
    override fun invoke(
        itemScope: LazyItemScope,
        composer: Composer,
        changed: Int
    ) {
        if (changed and 0x11 == 16 && composer.skipping) {
            composer.skipToGroupEnd()
        } else {
            if (isTraceInProgress()) {
                traceEventStart(
                    -1139034556,
                    changed,
                    -1,
                    "online.mibefen.app.Home.<anonymous>.<anonymous>.<anonymous> (MainActivity.kt:189)"
                )
            }
            // Products of the selected category whose name matches the search query
            val products = productsState.value.filter {
                // Both states are read inside the filter lambda, once per product, so each check
                // uses the values current during this composition.
                val category = selectedCategoryState.value
                if (it.categoryId != category) {
                    false
                } else {
                    val query = queryState.value
                    // For example, the query "run" keeps "Trail Running" but drops "Sandal". A
                    // query made only of spaces counts as blank and keeps every product of the
                    // category.
                    query.isBlank() || it.name.contains(query, ignoreCase = true)
                }
            }
            composer.compose { ProductGrid(products, api, onCart, onProduct) }
            if (isTraceInProgress()) {
                traceEventEnd()
            }
        }
    }
}
