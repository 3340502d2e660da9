/*
 * Lays out the offers prompt card body: a headline, a hint line and a full-width toggle button.
 * The hint text, the button colour and the label all read one caller-owned showOffers flag, so a
 * single click changes all three together.
 */
package online.mibefen.app

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

@Composable
internal fun OffersCardContent(showOffers: MutableState<Boolean>) {
    Column(Modifier.padding(17.dp), horizontalAlignment = Alignment.CenterHorizontally) {
        Text("¿Deseas ver ofertas?", color = MarketInk, fontSize = 20.sp, fontWeight = FontWeight.Black)
        // The hint follows the flag: while offers are shown it says they can be hidden, otherwise
        // it invites the user to discover them.
        Text(
            if (showOffers.value) "Puedes ocultarlas cuando quieras" else "Descubre productos seleccionados para ti",
            color = MUTED,
            fontSize = 11.sp,
            modifier = Modifier.padding(top = 4.dp)
        )
        // The button is green while offers are shown and orange while they are hidden.
        Button(
            // Toggles whether offers are shown
            onClick = { showOffers.value = !showOffers.value },
            colors = ButtonDefaults.buttonColors(containerColor = if (showOffers.value) MarketGreen else MarketOrange),
            modifier = Modifier
                .fillMaxWidth()
                .padding(top = 11.dp)
        ) {
            // The label object gets the same showOffers state as the hint and colour, and is
            // invoked inside the button's content.
            with(HomeOffersButtonLabel(showOffers)) { invoke() }
        }
    }
}
