/*
 * Full-width outlined lazy-list button that clears the shared category selection.
 */
package online.mibefen.app

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.OutlinedButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

class HomeClearCategoryButton(
    private val selectedCategory: MutableState<String>,
) {
    @Composable
    operator fun LazyItemScope.invoke() {
        // Resets selectedCategory to an empty string, the value HomeCategoryTitleItem replaces
        // with a category id when a title is tapped; every reader of that state recomposes with
        // the new value.
        OutlinedButton(onClick = { selectedCategory.value = "" }, modifier = Modifier.fillMaxWidth().padding(horizontal = 16.dp, vertical = 14.dp), shape = RoundedCornerShape(15.dp)) { ClearCategoryLabel() }
    }
}
