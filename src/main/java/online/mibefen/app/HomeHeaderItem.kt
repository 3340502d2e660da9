/*
 * Lazy-list item that renders HomeHeader from the shared query text: edits replace query, and the
 * other two callbacks set showFavorites and showNotifications to true.
 */
package online.mibefen.app

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState

class HomeHeaderItem(
    private val query: MutableState<String>,
    private val showFavorites: MutableState<Boolean>,
    private val showNotifications: MutableState<Boolean>,
) {
    @Composable
    operator fun LazyItemScope.invoke() {
        HomeHeader(query.value, { query.value = it }, { showFavorites.value = true }, { showNotifications.value = true })
    }
}
