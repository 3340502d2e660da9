/*
 * Builds one lazy-list item that tracks an order: a four-stage progress list driven by step, a
 * courier panel built from the delivery JSON and the coordinates, and an optional
 * proof-of-delivery photo. Only the order is read through a MutableState, so replacing order.value
 * recomposes the product name and proof photo, while delivery, lat, lng and step stay fixed for
 * this instance. NaN coordinates are treated as no position yet.
 */
package online.mibefen.app

import android.content.Context
import android.content.Intent
import android.net.Uri

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Button
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import coil.compose.AsyncImage

import java.util.Locale

import org.json.JSONObject

/**
 * Step counts reached stages from one, so values from 0 to 4 cover the whole list; lat and lng may
 * be NaN.
 */
class TrackingStepItem(
    private val delivery: JSONObject,
    private val lat: Double,
    private val lng: Double,
    private val context: Context,
    private val order: MutableState<JSONObject>,
    private val step: Int,
) {

@Composable
fun LazyItemScope.Content() {
    Column(verticalArrangement = Arrangement.Top, horizontalAlignment = Alignment.Start) {
        Text(
            order.value.optString("product"),
            fontWeight = FontWeight.SemiBold,
        )
        Text("Se actualiza automáticamente cada 5 segundos", color = MarketGreen, fontSize = 10.sp)
        Spacer(Modifier.height(15.dp))
        // Stage index i is reached when step >= i + 1, so step 0 lights none, step 2 lights the
        // first two, and step 4 or more lights all four.
        listOf(
            "📦 Pedido recibido",
            "🏪 Delivery asignado / recogido",
            "🛵 En camino hacia ti",
            "✅ Pedido entregado",
        ).forEachIndexed { index, label ->
            val reached = step >= index + 1
            Row(
                modifier = Modifier.fillMaxWidth().padding(vertical = 6.dp),
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.CenterVertically,
            ) {
                Surface(Modifier.size(31.dp), CircleShape, color = if (reached) MarketGreen else Color(0xFFE1E5E0)) {
                    TrackingStepMarker(reached, index)
                }
                Text(label, Modifier.padding(start = 10.dp), color = if (reached) MarketInk else MUTED, fontWeight = if (reached) FontWeight.SemiBold else FontWeight.Normal)
            }
        }
        HorizontalDivider(modifier = Modifier.padding(vertical = 12.dp))
        // A blank vehicle string becomes null, so an empty value counts as having no courier
        // details.
        val vehicle = delivery.optString("vehicle").ifBlank { null }
        // The placeholder shows only when both the vehicle and the latitude are missing; a known
        // latitude with a blank vehicle still opens the courier panel.
        if (vehicle == null && lat.isNaN()) {
            Text("Aún no hay un delivery asignado. Esta pantalla mostrará su GPS automáticamente cuando acepte el pedido.", color = MUTED)
        } else {
            Text("Tu repartidor", fontSize = 17.sp, fontWeight = FontWeight.Bold)
            Text("${delivery.optString("name", "Repartidor")} · ${delivery.optString("vehicle")}", color = MUTED)
            // Locale.US keeps a dot as the decimal separator, so a rating of 4.75 prints as 4.8.
            Text("Valoración: ★ ${"%.1f".format(Locale.US, delivery.optDouble("rating"))}", color = Color(0xFFE59A00))
            Text("Última señal: ${delivery.optString("updated_at", "Esperando GPS")}", color = MUTED, fontSize = 10.sp)
            // Both coordinates must be numbers; a known latitude with a NaN longitude shows the
            // courier text without the map or button.
            if (!lat.isNaN() && !lng.isNaN()) {
                Spacer(Modifier.height(12.dp))
                // The static map is centred on the courier and pins the same point at zoom 15,
                // then its 600x320 image is cropped to fill a 190dp-tall box.
                AsyncImage(
                    model = "https://staticmap.openstreetmap.de/staticmap.php?center=$lat,$lng&zoom=15&size=600x320&markers=$lat,$lng,red-pushpin",
                    contentDescription = "Mapa del delivery",
                    modifier = Modifier.fillMaxWidth().height(190.dp).clip(RoundedCornerShape(17.dp)).background(Color(0xFFE6ECE7)),
                    contentScale = ContentScale.Crop,
                )
                // Six decimals with Locale.US always print dot-separated values, such as
                // 10.123457, -66.000000.
                Text("GPS: ${"%.6f, %.6f".format(Locale.US, lat, lng)}", Modifier.padding(top = 7.dp), color = MUTED, fontSize = 10.sp)
                // The geo URI passes the same point as both centre and query, labelled Repartidor,
                // so a map app can place a named pin.
                Button(
                    onClick = { context.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("geo:$lat,$lng?q=$lat,$lng(Repartidor)"))) },
                    modifier = Modifier.fillMaxWidth().padding(top = 9.dp),
                    colors = ButtonDefaults.buttonColors(containerColor = MarketOrange),
                ) { Text("Ver ubicación en Google Maps") }
            }
        }

        // Delivery proof photo, shown only when the order carries one.
        val deliveryProof = order.value.optString("delivery_proof").ifBlank { null }
        if (deliveryProof != null) {
            HorizontalDivider(modifier = Modifier.padding(vertical = 12.dp))
            Text("Comprobante de entrega", fontSize = 17.sp, fontWeight = FontWeight.Bold)
            Text("Fotografía tomada por el repartidor al completar la entrega", color = MUTED, fontSize = 11.sp)
            // The raw field is passed through absolute before the image loader requests it.
            val proofUrl = absolute(order.value.optString("delivery_proof"))
            AsyncImage(
                model = proofUrl,
                contentDescription = "Foto de entrega",
                modifier = Modifier.fillMaxWidth().height(220.dp).padding(top = 9.dp).clip(RoundedCornerShape(17.dp)),
                contentScale = ContentScale.Crop,
            )
        }
    }
}

}
