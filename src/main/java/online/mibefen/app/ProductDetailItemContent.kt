/*
 * Renders one scrolling product-detail entry from a JSON product record and a JSON array of tag
 * strings. The class only holds the four values; its composable invoke, run inside a lazy list
 * item, reads fields straight from the JSON on each composition. It stacks a header with image and
 * favorite button, then name, price, stock, description and tags.
 */
package online.mibefen.app

import android.content.Context
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextDecoration
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import org.json.JSONArray
import org.json.JSONObject

internal class ProductDetailItemContent(
    val product: JSONObject,
    val tags: JSONArray,
    val context: Context,
    val id: String,
) {
    /**
     * As an operator extension on LazyItemScope, a LazyColumn item block holding an instance can
     * render it by calling the instance like a function.
     */
    @Composable
    operator fun LazyItemScope.invoke() {
        Column(Modifier.padding(18.dp), Arrangement.Top, Alignment.Start) {
            Row(verticalAlignment = Alignment.CenterVertically) {
                Surface(shape = CircleShape, color = SoftGreen) { ProductDetailImageContent(product) }
                Spacer(Modifier.weight(1f))
                // The button passes the held context and id to toggleFavorite, and
                // FavoriteIconContent gets the same id.
                IconButton(onClick = { toggleFavorite(context, id) }) { FavoriteIconContent(id) }
            }
            Spacer(Modifier.height(12.dp)); Text(product.optString("name"), color = MarketInk, fontSize = 27.sp, fontWeight = FontWeight.Black, lineHeight = 32.sp)
            Spacer(Modifier.height(10.dp))
            // display_price falls back to price. The struck-through compare price shows only when
            // strictly higher, so a missing one (default 0.0) never shows. For example, 8.5
            // against 10.0 shows both, while 8.5 against 8.5 shows only 8.5.
            Row(verticalAlignment = Alignment.Bottom) { val price = product.optDouble("display_price", product.optDouble("price")); Text("$currencySymbol${price.money()}", color = MarketOrange, fontSize = 30.sp, fontWeight = FontWeight.Black); val comparePrice = product.optDouble("display_compare_price", 0.0); if (comparePrice > price) Text("  $currencySymbol${comparePrice.money()}", color = Color.Gray, fontSize = 15.sp, textDecoration = TextDecoration.LineThrough) }
            Spacer(Modifier.height(8.dp))
            // A missing stock reads as 0, so it shows "Agotado", the same as zero or a negative
            // count.
            val stock = if (product.optInt("stock") > 0) "${product.optInt("stock")} unidades disponibles" else "Agotado"
            Text(stock, color = if (product.optInt("stock") > 0) MarketGreen else MaterialTheme.colorScheme.error, fontWeight = FontWeight.SemiBold)
            HorizontalDivider(Modifier.padding(vertical = 18.dp), color = Color(0xFFE4E7E2))
            Text("Descripción", fontSize = 20.sp, fontWeight = FontWeight.ExtraBold)
            Text(product.optString("description", "Sin descripción disponible."), color = MUTED, modifier = Modifier.padding(top = 9.dp), lineHeight = 22.sp)
            // With an empty tag array, the "Características" heading and the row are both left
            // out.
            if (tags.length() > 0) {
                Text("Características", fontSize = 18.sp, fontWeight = FontWeight.Bold, modifier = Modifier.padding(top = 20.dp, bottom = 8.dp))
                LazyRow(horizontalArrangement = Arrangement.spacedBy(7.dp)) {
                    // Each element is read as a string by index, and the row's item count is the
                    // size of this list.
                    val labels = (0 until tags.length()).map { tags.optString(it) }
                    items(labels.size) { index -> ProductDetailTagContent(labels, index) }
                }
            }
        }
    }
}
