/*
 * Draws the category section header. Its action flips the showAllCategories flag, the same flag
 * AllCategoriesItem clears after a pick.
 */
package online.mibefen.app

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState

@Composable
internal fun LazyItemScope.CategoriesTitleItem(showAllCategories: MutableState<Boolean>) {
    // The action reads "Cerrar" while the full list is open and "Ver todas" otherwise.
    SectionTitle(
        "Explora por categoría",
        if (showAllCategories.value) "Cerrar" else "Ver todas",
        { showAllCategories.value = !showAllCategories.value }
    )
}
