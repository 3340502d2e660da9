/*
 * Turns an item-based grid span function into the index-based callback that lazy grids call for
 * each cell.
 */
package online.mibefen.app

import androidx.compose.foundation.lazy.grid.GridItemSpan
import androidx.compose.foundation.lazy.grid.LazyGridItemSpanScope

class ProductGridSpan(
    private val span: (LazyGridItemSpanScope, Any) -> GridItemSpan,
    private val items: List<Any>
) : (LazyGridItemSpanScope, Int) -> GridItemSpan {

    /**
     * The scope is passed through so span can read line limits such as maxLineSpan; an index
     * outside items throws.
     */
    override fun invoke(lazyGridItemSpanScope: LazyGridItemSpanScope, index: Int): GridItemSpan =
        span(lazyGridItemSpanScope, items[index])
}
