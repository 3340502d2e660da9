/*
 * Supplies the content of a badged box around the cart. When the cart count is above zero, it
 * emits an orange Badge with white content, and that content is a CartBadgeCount built over the
 * same count state. Reading cartCountState here subscribes this scope to it, so a change in the
 * count recomposes the box and shows or hides the badge.
 */
package online.mibefen.app

import androidx.compose.foundation.layout.BoxScope
import androidx.compose.material3.Badge
import androidx.compose.runtime.Composer
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.isTraceInProgress
import androidx.compose.runtime.traceEventEnd
import androidx.compose.runtime.traceEventStart
import androidx.compose.runtime.internal.rememberComposableLambda
import androidx.compose.ui.graphics.Color

internal class CartBadgeBox(
    private val cartCountState: MutableIntState
) : (BoxScope, Composer, Int) -> Unit {
    override fun invoke(badgedBoxScope: BoxScope, composer: Composer, changed: Int) {
        // Masking with 0x11 keeps two flag bits, and a result of 16 means no input changed. Only
        // then, and only while the composer allows skipping, is the earlier output kept: changed =
        // 0x10 skips, while 0x11 (17) runs the body.
        if (changed and 0x11 == 16 && composer.skipping) {
            composer.skipToGroupEnd()
        } else {
            if (isTraceInProgress()) {
                traceEventStart(
                    -721746404,
                    changed,
                    -1,
                    "online.mibefen.app.Marketplace.<anonymous>.<anonymous>.<anonymous>.<anonymous>.<anonymous> (MainActivity.kt:144)"
                )
            }
            // The badge is only shown while the cart has items
            if (cartCountState.intValue > 0) {
                composer.compose {
                    Badge(
                        containerColor = MarketOrange,
                        contentColor = Color.White,
                        content = rememberComposableLambda(
                            -60489260,
                            true,
                            CartBadgeCount(cartCountState)
                        ).composable()
                    )
                }
            }
            if (isTraceInProgress()) {
                traceEventEnd()
            }
        }
    }
}
