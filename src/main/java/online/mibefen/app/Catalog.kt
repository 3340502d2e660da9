/*
 * Draws the catalogue's building blocks: section titles, category chips in a row or a column,
 * horizontal and two-column product lists, product cards and rows, a featured-store strip and a
 * product's seller card. They take CategoryUi, ProductUi, VendorUi or JSON values and report
 * choices through callbacks that carry ids, leaving navigation and reloads to the caller. Adding
 * to the cart goes through addCart directly or through ProductGridAddToCart. Image paths pass
 * through absolute before Coil loads them.
 */
package online.mibefen.app

import android.content.Context
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.GridItemSpan
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.AddShoppingCart
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.FilterChip
import androidx.compose.material3.FilterChipDefaults
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextDecoration
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import coil.compose.AsyncImage
import org.json.JSONObject

/** A section's title with its action: a button when onAction is given, else a plain note. */
@Composable
fun SectionTitle(title: String, action: String, onAction: (() -> Unit)? = null) {
    // The end padding is narrower than the start because a TextButton brings its own inner
    // padding; the plain note adds 8dp back.
    Row(
        Modifier.fillMaxWidth().padding(start = 16.dp, end = 8.dp, top = 14.dp, bottom = 4.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // The title takes all the remaining width, which pushes the action to the end.
        Text(title, Modifier.weight(1f), color = MarketInk, fontSize = 19.sp, fontWeight = FontWeight.ExtraBold)
        // A null onAction shows the action text as a muted, unclickable note.
        if (onAction == null) Text(action, Modifier.padding(end = 8.dp), color = MUTED, fontSize = 12.sp)
        else TextButton(onAction) { Text(action, color = MarketOrange, fontWeight = FontWeight.Bold) }
    }
}

/**
 * Selected when its id equals the selected id. A click always reports its own id, so clearing a
 * selection is up to onSelect.
 */
@Composable
fun CategoryChip(category: CategoryUi, selected: String, onSelect: (String) -> Unit, modifier: Modifier = Modifier) {
    FilterChip(
        selected = category.id == selected,
        onClick = { onSelect(category.id) },
        label = { Text("${category.icon} ${category.name}") },
        modifier = modifier,
        colors = FilterChipDefaults.filterChipColors(selectedContainerColor = MarketGreen, selectedLabelColor = Color.White),
    )
}

@Composable
fun Categories(categories: List<CategoryUi>, selected: String, onSelect: (String) -> Unit) {
    // A horizontally scrolling row in which only visible chips are composed.
    LazyRow(contentPadding = PaddingValues(horizontal = 16.dp), horizontalArrangement = Arrangement.spacedBy(8.dp)) {
        items(categories.size) { index -> CategoryChip(categories[index], selected, onSelect) }
    }
}

/** The full list of categories, one per line. */
@Composable
fun AllCategories(categories: List<CategoryUi>, selected: String, onSelect: (String) -> Unit) {
    // A plain Column, not a lazy list, so every chip composes at once and the list can sit inside
    // a scrolling parent.
    Column(Modifier.padding(horizontal = 16.dp)) {
        categories.forEach { CategoryChip(it, selected, onSelect, Modifier.fillMaxWidth()) }
    }
}

/**
 * A horizontal strip of fixed 160dp cards with 10dp gaps.
 */
@Composable
fun CategoryProductRow(rows: List<ProductUi>, api: ApiClient, onCart: () -> Unit, onProduct: (String) -> Unit) {
    LazyRow(contentPadding = PaddingValues(horizontal = 16.dp), horizontalArrangement = Arrangement.spacedBy(10.dp)) {
        items(rows.size) { index ->
            val product = rows[index]
            // ProductGridAddToCart and ProductGridOpenProduct are the card's add and open
            // handlers.
            ProductCard(
                product,
                Modifier.width(160.dp),
                ProductGridAddToCart(api, product, onCart),
                ProductGridOpenProduct(onProduct, product),
            )
        }
    }
}

/**
 * Text only; it carries no click of its own.
 */
@Composable
fun ClearCategoryLabel() {
    Text("Ver todas las categorías", color = MarketGreen, fontWeight = FontWeight.Bold)
}

/** Two columns of product cards inside one lazy item, so its height is bounded by its rows. */
@Composable
fun ProductGrid(products: List<ProductUi>, api: ApiClient, onCart: () -> Unit, onProduct: (String) -> Unit) {
    // Built once per composition and called for each index.
    val cell = ProductGridItem(products, api, onCart, onProduct)
    // Reserves 280dp per row of two. For example, 5 products give (5+1)/2 = 3 rows, or 840dp,
    // which covers each 270dp card plus a 10dp gap. With its own scrolling off, the grid moves
    // only with the outer list.
    LazyVerticalGrid(
        GridCells.Fixed(2),
        Modifier.fillMaxWidth().height((280 * ((products.size + 1) / 2)).dp),
        contentPadding = PaddingValues(horizontal = 16.dp),
        verticalArrangement = Arrangement.spacedBy(10.dp),
        horizontalArrangement = Arrangement.spacedBy(10.dp),
        userScrollEnabled = false,
    ) {
        // Keys by product id, spans every cell one column and passes a content type, all through
        // the ProductGrid wrapper classes.
        items(
            products.size,
            ProductGridKey({ (it as ProductUi).id }, products),
            ProductGridSpan({ _, _ -> GridItemSpan(1) }, products),
            ProductGridContentType(ProductGridNullContentType, products),
        ) { index -> cell(this, index) }
    }
}

@Composable
fun ProductCard(product: ProductUi, modifier: Modifier, onAdd: () -> Unit, onOpen: () -> Unit) {
    // The fixed 270dp height is what the grid's 280dp per row allows for. Tapping anywhere outside
    // the button opens the product.
    Card(
        modifier.height(270.dp).clickable(onClick = onOpen),
        RoundedCornerShape(18.dp),
        CardDefaults.cardColors(containerColor = Color.White),
    ) {
        // Fit shows the whole picture inside the 118dp band, with letterboxing on the grey
        // background.
        AsyncImage(
            absolute(product.image),
            product.name,
            Modifier.fillMaxWidth().height(118.dp).background(Color(0xFFF1F3EF)).padding(6.dp),
            contentScale = ContentScale.Fit,
        )
        // weight(1f) takes the card's remaining height, so the spacer below can push the button to
        // the bottom.
        Column(Modifier.padding(10.dp).weight(1f)) {
            Text(product.name, color = MarketInk, fontWeight = FontWeight.SemiBold, maxLines = 2, overflow = TextOverflow.Ellipsis)
            // The old price shows struck through only when it is strictly above the current price.
            if (product.comparePrice > product.price) {
                Text(
                    currencySymbol + product.comparePrice.money(),
                    color = Color.Gray,
                    fontSize = 11.sp,
                    textDecoration = TextDecoration.LineThrough,
                )
            }
            Text(currencySymbol + product.price.money(), color = MarketOrange, fontSize = 17.sp, fontWeight = FontWeight.Black)
            // Absorbs the free height, so buttons line up at the same place on cards with one- or
            // two-line names.
            Spacer(Modifier.weight(1f))
            Button(
                onAdd,
                Modifier.fillMaxWidth(),
                colors = ButtonDefaults.buttonColors(containerColor = MarketGreen),
                contentPadding = PaddingValues(4.dp),
            ) {
                Icon(Icons.Default.AddShoppingCart, null, Modifier.size(16.dp))
                Text("Agregar", Modifier.padding(start = 4.dp), fontSize = 12.sp)
            }
        }
    }
}

/** A product as a list row: picture, name, price, favourite toggle and add to cart. */
@Composable
fun ProductCardContent(item: ProductUi, context: Context, api: ApiClient, onCart: () -> Unit) {
    // The picture and the two icon buttons keep their own size, and the name column takes the
    // width left over.
    Row(Modifier.padding(10.dp), verticalAlignment = Alignment.CenterVertically) {
        AsyncImage(
            absolute(item.image),
            item.name,
            Modifier.size(60.dp).clip(RoundedCornerShape(12.dp)).background(Color.White),
            contentScale = ContentScale.Fit,
        )
        Column(Modifier.weight(1f).padding(horizontal = 10.dp)) {
            Text(item.name, color = MarketInk, fontWeight = FontWeight.SemiBold, maxLines = 2)
            Text(currencySymbol + item.price.money(), color = MarketOrange, fontWeight = FontWeight.Black)
        }
        // Favourites are toggled through the context rather than the API; FavoriteIconContent
        // draws the icon for this id.
        IconButton({ toggleFavorite(context, item.id) }) { FavoriteIconContent(item.id) }
        // A signed-out user still gets onCart at once, because that is what addCart does without a
        // token.
        IconButton({ addCart(api, item.id, onCart) }) { Icon(Icons.Default.AddShoppingCart, "Agregar al carrito", tint = MarketGreen) }
    }
}

@Composable
fun TopStoresRow(stores: List<VendorUi>, onStore: (String) -> Unit) {
    // The note shows the store count, and SectionTitle is given no action, so the note is not
    // clickable.
    Column(Modifier.padding(bottom = 16.dp)) {
        SectionTitle("Tiendas destacadas", "${stores.size} tiendas")
        LazyRow(contentPadding = PaddingValues(horizontal = 16.dp), horizontalArrangement = Arrangement.spacedBy(10.dp)) {
            items(stores.size) { index ->
                val store = stores[index]
                Card(
                    Modifier.width(150.dp).clickable { onStore(store.id) },
                    RoundedCornerShape(18.dp),
                    CardDefaults.cardColors(containerColor = Color.White),
                ) {
                    Column(Modifier.fillMaxWidth().padding(12.dp), horizontalAlignment = Alignment.CenterHorizontally) {
                        // The logo is cropped to fill a 56dp circle.
                        AsyncImage(absolute(store.logo), null, Modifier.size(56.dp).clip(CircleShape), contentScale = ContentScale.Crop)
                        Text(store.name, color = MarketInk, fontWeight = FontWeight.Bold, maxLines = 1)
                        // Shows the rating value as given.
                        Text("★ ${store.rating}", color = Color(0xFFE59A00), fontSize = 12.sp)
                    }
                }
            }
        }
    }
}

/** The seller of a product, with a way to its store page; nothing while the product has no store. */
@Composable
fun StoreSellerCard(store: JSONObject?, onStore: (String) -> Unit) {
    // Draws nothing when the product has no store object.
    if (store == null) return
    Card(Modifier.fillMaxWidth(), RoundedCornerShape(18.dp), CardDefaults.cardColors(containerColor = SoftGreen)) {
        Row(Modifier.padding(14.dp), verticalAlignment = Alignment.CenterVertically) {
            AsyncImage(absolute(store.optString("logo")), null, Modifier.size(48.dp).clip(CircleShape), contentScale = ContentScale.Crop)
            Column(Modifier.weight(1f).padding(horizontal = 12.dp)) {
                Text("Vendido por", color = MUTED, fontSize = 11.sp)
                Text(store.optString("name"), color = MarketInk, fontWeight = FontWeight.Bold)
            }
            // Reports the store's id, or empty text when the id is missing.
            TextButton({ onStore(store.optString("id")) }) { Text("Ver tienda", color = MarketOrange, fontWeight = FontWeight.Bold) }
        }
    }
}
