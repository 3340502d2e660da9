package online.mibefen.app

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composer
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.isTraceInProgress
import androidx.compose.runtime.traceEventEnd
import androidx.compose.runtime.traceEventStart
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

internal class HomeFilterResetButton(
    private val queryState: MutableState<String>,
    private val selectedCategoryState: MutableState<String>
) : (LazyItemScope, Composer, Int) -> Unit {
    override fun invoke(
        itemScope: LazyItemScope,
        composer: Composer,
        changed: Int
    ) {
        // A masked value of 16 marks unchanged inputs. With the composer also skipping, the
        // previous output is kept and no new button is emitted.
        if (changed and 0x11 == 16 && composer.skipping) {
            composer.skipToGroupEnd()
        } else {
            if (isTraceInProgress()) {
                traceEventStart(
                    122907341,
                    changed,
                    -1,
                    "online.mibefen.app.Home.<anonymous>.<anonymous>.<anonymous> (MainActivity.kt:185)"
                )
            }
            composer.startReplaceGroup(1073184687)
            val remembered = composer.rememberedValue()
            // The click handler is created once and cached in the composition
            val onClick: () -> Unit = if (remembered == Composer.Empty) {
                // Both fields are cleared in one handler call, so any recomposition triggered
                // afterwards reads both of them as empty.
                val value: () -> Unit = {
                    queryState.value = ""
                    selectedCategoryState.value = ""
                }
                composer.updateRememberedValue(value)
                value
            } else {
                remembered as () -> Unit
            }
            composer.endReplaceGroup()
            // Arguments left out fall back to their declared defaults
            composer.compose {
                Button(
                    onClick = onClick,
                    modifier = Modifier.fillMaxWidth().padding(horizontal = 16.dp, vertical = 18.dp),
                    shape = RoundedCornerShape(17.dp),
                    colors = ButtonDefaults.buttonColors(containerColor = MarketOrange),
                    content = { Text("Quitar todos los filtros") },
                    elevation = null,
                )
            }
            if (isTraceInProgress()) {
                traceEventEnd()
            }
        }
    }
}
