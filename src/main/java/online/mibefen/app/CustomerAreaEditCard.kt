/*
 * Shows a tappable green card that summarizes the delivery location stored in a shared profile
 * JSON object. The card shows the saved address text and whether both GPS coordinates are present.
 * It only reads profile and only writes editing, and both states belong to the caller that passes
 * them in.
 */
package online.mibefen.app

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ChevronRight
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.Icon
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import org.json.JSONObject

internal class CustomerAreaEditCard(
    private val editing: MutableState<Boolean>,
    private val profile: MutableState<JSONObject?>,
) {
    @Composable
    operator fun invoke(scope: LazyItemScope) {
        // A click anywhere on the card sets editing to true. Nothing in this card sets it back to
        // false.
        Card(
            modifier = Modifier.fillMaxWidth().clickable { editing.value = true },
            shape = RoundedCornerShape(21.dp),
            colors = CardDefaults.cardColors(containerColor = SoftGreen)
        ) {
            Row(modifier = Modifier.padding(16.dp), verticalAlignment = Alignment.CenterVertically, horizontalArrangement = Arrangement.Start) {
                Surface(Modifier.size(48.dp), shape = CircleShape, color = MarketGreen) {
                    Text("📍", fontSize = 21.sp, modifier = Modifier.padding(11.dp))
                }
                Column(Modifier.weight(1f).padding(horizontal = 12.dp), verticalArrangement = Arrangement.Top, horizontalAlignment = Alignment.Start) {
                    Text("Ubicación exacta de entrega", fontWeight = FontWeight.Black, color = MarketInk)
                    // A null profile gives null, which orEmpty turns into an empty string. So the
                    // blank check below covers a missing profile, a missing address and an address
                    // made only of whitespace.
                    val savedAddress = profile.value?.optString("address").orEmpty()
                    // With maxLines set to 2, a long address is cut off at two lines and does not
                    // grow the row.
                    Text(if (savedAddress.isBlank()) "Toca aquí para colocar tu dirección en el mapa" else savedAddress, color = MUTED, fontSize = 11.sp, maxLines = 2)
                    
                    // The comparison with false makes a null profile count as having no GPS point,
                    // since null is not equal to false. isNull is true both for an absent key and
                    // for JSON null. For example, a profile with latitude set but no longitude
                    // gives hasGps false.
                    val hasGps = profile.value?.isNull("latitude") == false && profile.value?.isNull("longitude") == false
                    Text(
                        if (hasGps) "✓ Punto GPS configurado" else "Falta seleccionar el punto GPS",
                        color = if (hasGps) MarketGreen else MarketOrange,
                        fontSize = 10.sp,
                        fontWeight = FontWeight.Bold,
                        modifier = Modifier.padding(top = 3.dp)
                    )
                }
                // The chevron has no click handler of its own, so taps on it go to the card's
                // click handler.
                Icon(Icons.Default.ChevronRight, contentDescription = "Editar ubicación", tint = MarketGreen)
            }
        }
    }
}
