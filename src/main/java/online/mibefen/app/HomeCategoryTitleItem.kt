/*
 * Lazy-list item that shows a category's icon and name as a section title; tapping its action
 * writes that category's id into the shared selectedCategory state.
 */
package online.mibefen.app

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState

class HomeCategoryTitleItem(
    private val category: CategoryUi,
    private val selectedCategory: MutableState<String>,
) {
    @Composable
    operator fun LazyItemScope.invoke() {
        SectionTitle("${category.icon} ${category.name}", "Ver productos") { selectedCategory.value = category.id }
    }
}
