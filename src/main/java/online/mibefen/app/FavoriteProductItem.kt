package online.mibefen.app

import android.content.Context
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Surface
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp

/** Row of the favorites list: a card for the product at [index]; tapping it hands the product to [onProduct]. */
@Composable
internal fun LazyItemScope.FavoriteProductItem(
    items: List<ProductUi>,
    index: Int,
    onProduct: (ProductUi) -> Unit,
    context: Context,
    api: ApiClient,
    onCart: () -> Unit
) {
    // Index must lie within items, or this throws IndexOutOfBoundsException; the product is looked
    // up once so the tap and the card use the same entry.
    val item = items[index]
    // The whole full-width card is the tap target.
    Surface(
        modifier = Modifier.fillMaxWidth().clickable { onProduct(item) },
        shape = RoundedCornerShape(17.dp),
        color = Color(0xFFF4F6F1)
    ) { ProductCardContent(item, context, api, onCart) }
}
