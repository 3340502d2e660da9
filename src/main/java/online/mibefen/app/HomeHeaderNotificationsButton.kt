/*
 * Emits a header icon button with the filled notifications icon tinted MarketGreen and described
 * as "Notificaciones". A tap calls onNotifications directly, because the callback is handed
 * straight to the button without a remembered wrapper.
 */
package online.mibefen.app

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Notifications
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.runtime.Composer
import androidx.compose.runtime.isTraceInProgress
import androidx.compose.runtime.traceEventEnd
import androidx.compose.runtime.traceEventStart

internal class HomeHeaderNotificationsButton(
    private val onNotifications: () -> Unit
) : (Composer, Int) -> Unit {
    override fun invoke(composer: Composer, changed: Int) {
        // Masking with 3 and comparing to 2 reports unchanged inputs, and only then, with the
        // composer skipping, is the body bypassed. So changed = 0, 1 or 3 always re-emits the
        // button.
        if (changed and 3 == 2 && composer.skipping) {
            composer.skipToGroupEnd()
        } else {
            if (isTraceInProgress()) {
                traceEventStart(
                    -1636709976,
                    changed,
                    -1,
                    "online.mibefen.app.HomeHeader.<anonymous>.<anonymous>.<anonymous> (MainActivity.kt:206)"
                )
            }
            // Arguments left out fall back to their declared defaults
            composer.compose {
                IconButton(
                    onClick = onNotifications,
                    content = { Icon(Icons.Default.Notifications, "Notificaciones", tint = MarketGreen) },
                )
            }
            if (isTraceInProgress()) {
                traceEventEnd()
            }
        }
    }
}
