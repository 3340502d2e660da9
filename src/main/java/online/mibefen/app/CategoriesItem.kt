/*
 * Shows the compact category row as a lazy-list item. The selection lives in a caller-owned
 * MutableState, so the parent sees every change.
 */
package online.mibefen.app

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState

@Composable
internal fun LazyItemScope.CategoriesItem(
    categories: List<CategoryUi>,
    selectedCategory: MutableState<String>
) {
    // Clicking the selected category again clears the selection
    Categories(categories, selectedCategory.value) {
        selectedCategory.value = if (selectedCategory.value == it) "" else it
    }
}
