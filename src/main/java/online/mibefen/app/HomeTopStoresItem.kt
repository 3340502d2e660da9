/*
 * Lazy-list item that renders the current top-stores list from shared state and passes store taps
 * to onStore.
 */
package online.mibefen.app

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState

class HomeTopStoresItem(
    private val onStore: (String) -> Unit,
    private val topStores: MutableState<List<VendorUi>>,
) {
    @Composable
    operator fun LazyItemScope.invoke() {
        TopStoresRow(topStores.value, onStore)
    }
}
