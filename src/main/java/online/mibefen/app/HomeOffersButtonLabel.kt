/*
 * Icon and text for a button row, chosen from the shared showOffers flag.
 */
package online.mibefen.app

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.LocalOffer
import androidx.compose.material.icons.filled.VisibilityOff
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.text.font.FontWeight

class HomeOffersButtonLabel(
    private val showOffers: MutableState<Boolean>,
) {
    @Composable
    operator fun RowScope.invoke() {
        // Both follow showOffers: true gives VisibilityOff with "Ocultar ofertas", false gives
        // LocalOffer with "Ver ofertas".
        Icon(if (showOffers.value) Icons.Default.VisibilityOff else Icons.Default.LocalOffer, null)
        // The leading space in each text separates it from the icon.
        Text(if (showOffers.value) " Ocultar ofertas" else " Ver ofertas", fontWeight = FontWeight.Black)
    }
}
