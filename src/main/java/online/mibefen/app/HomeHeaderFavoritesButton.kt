/*
 * Emits a header icon button showing the filled favorite icon tinted MarketGreen, with "Favoritos"
 * as its content description. Tapping it calls onFavorites as passed in.
 */
package online.mibefen.app

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Favorite
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.runtime.Composer
import androidx.compose.runtime.isTraceInProgress
import androidx.compose.runtime.traceEventEnd
import androidx.compose.runtime.traceEventStart

internal class HomeHeaderFavoritesButton(
    private val onFavorites: () -> Unit
) : (Composer, Int) -> Unit {
    override fun invoke(composer: Composer, changed: Int) {
        // This lambda has no parameters of its own, so only the low two flag bits are checked. A
        // value of 2 means nothing changed, and with the composer skipping the group is left as it
        // was: changed = 2 skips, while changed = 3 runs the body.
        if (changed and 3 == 2 && composer.skipping) {
            composer.skipToGroupEnd()
        } else {
            if (isTraceInProgress()) {
                traceEventStart(
                    1494676135,
                    changed,
                    -1,
                    "online.mibefen.app.HomeHeader.<anonymous>.<anonymous>.<anonymous> (MainActivity.kt:206)"
                )
            }
            // Arguments left out fall back to their declared defaults
            composer.compose {
                IconButton(
                    onClick = onFavorites,
                    content = { Icon(Icons.Default.Favorite, "Favoritos", tint = MarketGreen) },
                )
            }
            if (isTraceInProgress()) {
                traceEventEnd()
            }
        }
    }
}
