/*
 * Emits the section title for the current category list item, with a "Quitar filtro" action. The
 * title is built as icon, space, name, with a fallback icon and the word "Productos" when the
 * category or either field is null. The action sets selectedCategoryState to an empty string.
 */
package online.mibefen.app

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composer
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.isTraceInProgress
import androidx.compose.runtime.traceEventEnd
import androidx.compose.runtime.traceEventStart

internal class CategorySectionTitle(
    private val category: CategoryUi?,
    private val selectedCategoryState: MutableState<String>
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
                    555252315,
                    changed,
                    -1,
                    "online.mibefen.app.Home.<anonymous>.<anonymous>.<anonymous> (MainActivity.kt:188)"
                )
            }
            val title = "${category?.icon ?: "\uD83D\uDCE6"} ${category?.name ?: "Productos"}"
            // The replace group brackets the slot read and write, so startReplaceGroup and
            // endReplaceGroup must stay paired on every path through this block.
            composer.startReplaceGroup(1073200902)
            val remembered = composer.rememberedValue()
            // The action handler is created once and cached in the composition
            val onAction: () -> Unit = if (remembered == Composer.Empty) {
                val value: () -> Unit = {
                    selectedCategoryState.value = ""
                }
                composer.updateRememberedValue(value)
                value
            } else {
                remembered as () -> Unit
            }
            composer.endReplaceGroup()
            composer.compose { SectionTitle(title, "Quitar filtro", onAction) }
            if (isTraceInProgress()) {
                traceEventEnd()
            }
        }
    }
}
