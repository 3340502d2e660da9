/*
 * Renders the badge's count as 8 sp text and caps what is shown so large counts stay short: 7
 * shows as "7", 99 as "99" and 150 as "99+".
 */
package online.mibefen.app

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composer
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.isTraceInProgress
import androidx.compose.runtime.traceEventEnd
import androidx.compose.runtime.traceEventStart
import androidx.compose.ui.unit.sp

internal class CartBadgeCount(
    private val cartCountState: MutableIntState
) : (RowScope, Composer, Int) -> Unit {
    override fun invoke(
        badgeScope: RowScope,
        composer: Composer,
        changed: Int
    ) {
        if (changed and 0x11 == 16 && composer.skipping) {
            composer.skipToGroupEnd()
        } else {
            // The trace start and end are each guarded by isTraceInProgress, so an event is opened
            // and closed only while a trace is running. Any new early exit from the body must
            // still reach the matching traceEventEnd.
            if (isTraceInProgress()) {
                traceEventStart(
                    -60489260,
                    changed,
                    -1,
                    "online.mibefen.app.Marketplace.<anonymous>.<anonymous>.<anonymous>.<anonymous>.<anonymous>.<anonymous> (MainActivity.kt:144)"
                )
            }
            // Arguments left out fall back to their declared defaults
            composer.compose {
                Text(
                    text = if (cartCountState.intValue > 99) "99+" else "${cartCountState.intValue}",
                    fontSize = 8.sp
                )
            }
            if (isTraceInProgress()) {
                traceEventEnd()
            }
        }
    }
}
