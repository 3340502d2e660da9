/*
 * Draws a horizontal strip with one clickable thumbnail per entry in the image array. Tapping a
 * tile stores its index in selectedImage. The border width and color read that same state, so the
 * chosen tile is redrawn with a thicker highlighted border while the others keep a thin grey one.
 */
package online.mibefen.app

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.BorderStroke
import androidx.compose.material3.Surface
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableIntState
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.unit.dp
import coil.compose.AsyncImage
import org.json.JSONArray

@Composable
internal fun LazyItemScope.ProductDetailThumbnails(
    images: JSONArray,
    selectedImage: MutableIntState
) {
    LazyRow(
        Modifier.fillMaxWidth().background(Color.White),
        contentPadding = PaddingValues(12.dp),
        horizontalArrangement = Arrangement.spacedBy(8.dp)
    ) {
        // Items are positions 0 to length-1 rather than the URL strings, so duplicate URLs still
        // get separate tiles and a click records a position. An empty array yields an empty row.
        items((0 until images.length()).toList()) { index ->
            Surface(
                Modifier.size(72.dp).clickable { selectedImage.intValue = index },
                RoundedCornerShape(12.dp),
                Color(0xFFF4F6F1),
                border = BorderStroke(
                    (if (index == selectedImage.intValue) 2 else 1).dp,
                    if (index == selectedImage.intValue) MarketOrange else Color(0xFFD8DED9)
                )
            ) {
                AsyncImage(
                    absolute(images.optString(index)),
                    "Imagen ${index + 1}",
                    Modifier.fillMaxSize().padding(3.dp),
                    contentScale = ContentScale.Fit
                )
            }
        }
    }
}
