/*
 * Shows the large product image area as a fixed-ratio box. It shows the image at the index in
 * selectedImage, or a coconut emoji when the array is empty, and adds a counter overlay only when
 * there are at least two images. Reading selectedImage.intValue here makes the box recompose
 * whenever that state is written, for example by thumbnail clicks when the same state is passed to
 * both.
 */
package online.mibefen.app

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableIntState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import coil.compose.AsyncImage
import org.json.JSONArray
import org.json.JSONObject

@Composable
internal fun LazyItemScope.ProductDetailHero(
    images: JSONArray,
    product: JSONObject,
    selectedImage: MutableIntState
) {
    Box(
        Modifier.fillMaxWidth()
            .aspectRatio(1.08f)
            .background(Color(0xFFEDF1EB)),
        contentAlignment = Alignment.TopStart
    ) {
        // coerceIn clamps an out-of-range index, so with 3 images and index 5 the last image
        // (index 2) is shown. The length check must come first, because coerceIn(0, -1) throws on
        // an empty array.
        if (images.length() > 0) AsyncImage(
            absolute(images.optString(selectedImage.intValue.coerceIn(0, images.length() - 1))),
            product.optString("name"),
            Modifier.fillMaxSize().padding(8.dp),
            contentScale = ContentScale.Fit
        ) else Text("🥥", Modifier.align(Alignment.Center), fontSize = 92.sp)

        // With a single image there is nothing to step through, so the counter overlay is omitted.
        if (images.length() > 1) Surface(
            Modifier.align(Alignment.BottomEnd).padding(14.dp),
            CircleShape,
            Color.Black.copy(.55f)
        ) {
            ProductDetailCounter(images, selectedImage)
        }
    }
}
