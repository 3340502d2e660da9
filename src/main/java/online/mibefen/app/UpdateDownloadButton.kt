/*
 * Emits an orange "Descargar" button. A click starts downloading the update at the URL in
 * updateUrlState, records that update's fingerprint in the app_updates preferences and then
 * empties the URL state. The handler is cached in the composition and rebuilt only when the
 * context instance changes or the slot is empty. The URL and fingerprint are read from their
 * states at click time, not when the handler is built.
 */
package online.mibefen.app

import android.content.Context

import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composer
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.isTraceInProgress
import androidx.compose.runtime.traceEventEnd
import androidx.compose.runtime.traceEventStart

internal class UpdateDownloadButton(
    private val context: Context,
    private val updateUrlState: MutableState<String>,
    private val updateFingerprintState: MutableState<String>
) : (Composer, Int) -> Unit {
    override fun invoke(composer: Composer, changed: Int) {
        if (changed and 3 == 2 && composer.skipping) {
            composer.skipToGroupEnd()
        } else {
            if (isTraceInProgress()) {
                traceEventStart(
                    730046491,
                    changed,
                    -1,
                    "online.mibefen.app.Marketplace.<anonymous> (MainActivity.kt:141)"
                )
            }
            composer.startReplaceGroup(790964981)
            // changedInstance compares by identity, so any new Context object replaces the cached
            // handler, even one equal to the old one.
            val contextChanged = composer.changedInstance(context)
            val remembered = composer.rememberedValue()
            // The URL is passed to downloadPublicUpdate before updateUrlState is cleared;
            // reversing these steps would start the download with an empty URL.
            val onClick: () -> Unit = if (contextChanged || remembered === Composer.Empty) {
                // The stored fingerprint is whatever the state holds at click time; apply() writes
                // in the background.
                val value: () -> Unit = {
                    downloadPublicUpdate(context, updateUrlState.value, "ExampleShop.apk")
                    // Remember which build was fetched so the same update is not offered again
                    context.getSharedPreferences("app_updates", Context.MODE_PRIVATE).edit()
                        .putString("customer_fingerprint", updateFingerprintState.value).apply()
                    updateUrlState.value = ""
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
                    colors = ButtonDefaults.buttonColors(containerColor = MarketOrange),
                    content = { Text("Descargar") },
                    elevation = null,
                )
            }
            if (isTraceInProgress()) {
                traceEventEnd()
            }
        }
    }
}
