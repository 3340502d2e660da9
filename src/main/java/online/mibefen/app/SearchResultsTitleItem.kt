/*
 * Headlines search results with the query and the match count. A 50-character query shows only its
 * first 35 characters.
 */
package online.mibefen.app

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable

@Composable
internal fun LazyItemScope.SearchResultsTitleItem(matches: List<ProductUi>, query: String) {
    SectionTitle(
        "Resultados para “${query.take(35)}”",
        "${matches.size} productos"
    )
}
