/*
 * Renders the expanded category list as a lazy-list item, writing each pick into two caller-owned
 * states so the surrounding section redraws with the new selection.
 */
package online.mibefen.app

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState

@Composable
internal fun LazyItemScope.AllCategoriesItem(
    categories: List<CategoryUi>,
    selectedCategory: MutableState<String>,
    showAllCategories: MutableState<Boolean>
) {
    // Picking a category selects it and closes the full list
    AllCategories(categories, selectedCategory.value) {
        selectedCategory.value = it
        showAllCategories.value = false
    }
}
