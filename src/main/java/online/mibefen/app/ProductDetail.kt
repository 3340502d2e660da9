/*
 * Shows the product detail screen, a store page, and the favourites and notifications dialogs, all
 * built from JSON that ApiClient.request passes to callbacks. Favourites are a string set in
 * private SharedPreferences. favoriteIds reads the favoriteChanges counter before it reads the
 * preferences, so any composition that calls it subscribes to the counter. toggleFavorite bumps
 * the counter after saving, which recomposes FavoriteIconContent and other readers. Each screen
 * keeps its fetched JSON in state keyed by its id, shows Loading until a 2xx response fills that
 * state, and then lays everything out in a LazyColumn.
 */
package online.mibefen.app

import android.content.Context
import android.net.Uri
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material.icons.filled.Favorite
import androidx.compose.material.icons.filled.FavoriteBorder
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Icon
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import org.json.JSONArray
import org.json.JSONObject

/** Bumped on each favourite toggle, so every reader of the favourites reads them again. */
private val favoriteChanges = mutableIntStateOf(0)

/** The favourited product ids, kept on the device. */
fun favoriteIds(context: Context): Set<String> {
    // The value is discarded. Reading it inside a composition records the counter as a dependency,
    // so the caller recomposes after each toggle.
    favoriteChanges.intValue
    // A missing set becomes empty through orEmpty, and toSet returns a new set rather than the one
    // the preferences handed back.
    return context.getSharedPreferences("favorites", Context.MODE_PRIVATE).getStringSet("ids", null).orEmpty().toSet()
}

fun toggleFavorite(context: Context, id: String) {
    // Flips membership: toggling "b" in {"a","b"} gives {"a"}, and toggling "c" gives
    // {"a","b","c"}.
    val ids = favoriteIds(context).let { if (id in it) it - id else it + id }
    // apply updates the in-memory preferences at once and writes to disk later, so the next
    // favoriteIds call already sees the new set.
    context.getSharedPreferences("favorites", Context.MODE_PRIVATE).edit().putStringSet("ids", ids).apply()
    // The bump comes after the write, so readers that recompose read the updated set.
    favoriteChanges.intValue++
}

@Composable
fun FavoriteIconContent(id: String) {
    // Calling favoriteIds during composition subscribes this icon to the counter, so it switches
    // whenever any screen toggles a favourite.
    val favorite = id in favoriteIds(LocalContext.current)
    Icon(
        if (favorite) Icons.Default.Favorite else Icons.Default.FavoriteBorder,
        if (favorite) "Quitar de favoritos" else "Agregar a favoritos",
        tint = MarketOrange,
    )
}

@Composable
fun ProductDetailCounter(images: JSONArray, selectedImage: MutableIntState) {
    // Clamps the selection to a valid index and shows it 1-based: with 4 images and a selection of
    // 7 it reads "4/4". images must hold at least one element, because coerceIn needs its minimum
    // to be no greater than its maximum.
    val shown = selectedImage.intValue.coerceIn(0, images.length() - 1) + 1
    Text("$shown/${images.length()}", Modifier.padding(horizontal = 12.dp, vertical = 5.dp), color = Color.White, fontSize = 12.sp)
}

/** The product's category, as its icon and name. */
@Composable
fun ProductDetailImageContent(product: JSONObject) {
    // optString yields an empty string for a missing key, so an absent icon or name leaves a blank
    // instead of failing.
    Text(
        "${product.optString("category_icon")} ${product.optString("category")}",
        Modifier.padding(horizontal = 12.dp, vertical = 6.dp),
        color = MarketGreen,
        fontWeight = FontWeight.Bold,
    )
}

@Composable
fun ProductDetailTagContent(labels: List<String>, index: Int) {
    // RoundedCornerShape(50) rounds 50 percent of each corner, giving a pill shape.
    Surface(shape = RoundedCornerShape(50), color = SoftOrange) {
        // index must lie within labels.
        Text(labels[index], Modifier.padding(horizontal = 12.dp, vertical = 6.dp), color = MarketOrange, fontSize = 12.sp)
    }
}

@Composable
fun BackButton(onBack: () -> Unit) {
    TextButton(onBack) {
        // The icon has no content description because the text beside it already names the button.
        Icon(Icons.AutoMirrored.Filled.ArrowBack, null, tint = MarketInk)
        Text("Volver", color = MarketInk)
    }
}

@Composable
fun Loading() {
    Box(Modifier.fillMaxSize(), Alignment.Center) { CircularProgressIndicator(color = MarketOrange) }
}

/**
 * Loads one product by id and shows its images, details, store and an add-to-cart button.
 */
@Composable
fun ProductDetail(api: ApiClient, id: String, onBack: () -> Unit, onCart: () -> Unit, onStore: (String) -> Unit) {
    val context = LocalContext.current
    // All three states are keyed by id, so moving to another product starts again with no product,
    // the first image and a button not yet marked added.
    val product = remember(id) { mutableStateOf<JSONObject?>(null) }
    val selectedImage = remember(id) { mutableIntStateOf(0) }
    val added = remember(id) { mutableStateOf(false) }
    // Reruns only when id changes. Uri.encode keeps characters such as "/" or spaces inside a
    // single path segment. A non-2xx reply leaves product null, so the spinner stays on screen.
    LaunchedEffect(id) {
        api.request("GET", "/api/products/${Uri.encode(id)}", null, false) { status, json, _ ->
            if (status in 200..299) product.value = json
        }
    }
    val p = product.value
    if (p == null) {
        Loading()
        return
    }
    // A product without an images array gets an empty one.
    val images = p.optJSONArray("images") ?: JSONArray()
    LazyColumn(Modifier.fillMaxSize().background(Color.White)) {
        item { BackButton(onBack) }
        item { ProductDetailHero(images, p, selectedImage) }
        item { ProductDetailThumbnails(images, selectedImage) }
        item { with(ProductDetailItemContent(p, p.optJSONArray("tags") ?: JSONArray(), context, id)) { invoke() } }
        // optJSONObject gives null when the product has no store object, and that null is passed
        // on as is.
        item { ProductDetailStoreSection(p.optJSONObject("store"), onStore)(this) }
        item {
            Button(
                {
                    addCart(api, id) {
                        // The button turns MarketGreen only if the client holds a non-empty token
                        // when the callback runs; otherwise it stays orange. onCart runs in both
                        // cases.
                        added.value = api.token.isNotEmpty()
                        onCart()
                    }
                },
                Modifier.fillMaxWidth().padding(18.dp).height(54.dp),
                shape = RoundedCornerShape(16.dp),
                colors = ButtonDefaults.buttonColors(containerColor = if (added.value) MarketGreen else MarketOrange),
            ) { ProductDetailCartButtonContent(added)(this) }
        }
    }
}

/** A store's page: its name and a grid of its products. */
@Composable
fun StorePage(api: ApiClient, storeId: String, onBack: () -> Unit, onCart: () -> Unit, onProduct: (String) -> Unit) {
    // Keyed by storeId, so opening a different store clears both the store and its products.
    val store = remember(storeId) { mutableStateOf<JSONObject?>(null) }
    val products = remember(storeId) { mutableStateOf(listOf<ProductUi>()) }
    LaunchedEffect(storeId) {
        // A non-2xx reply leaves store null, and the page keeps showing Loading.
        api.request("GET", "/api/stores/${Uri.encode(storeId)}", null, false) { status, json, _ ->
            if (status in 200..299) {
                store.value = json.optJSONObject("store")
                products.value = json.optJSONArray("products").objects().map { it.toProduct() }
            }
        }
    }
    val shown = store.value
    if (shown == null) {
        Loading()
        return
    }
    LazyColumn(Modifier.fillMaxSize().background(Color(0xFFF7F8F5))) {
        item { BackButton(onBack) }
        item {
            Column(Modifier.padding(horizontal = 16.dp)) {
                Text(shown.optString("name"), color = MarketInk, fontSize = 26.sp, fontWeight = FontWeight.Black)
                // optDouble falls back to 0.0 when there is no rating, for example "★ 0.0 · 3
                // productos".
                Text("★ ${shown.optDouble("rating", 0.0)} · ${products.value.size} productos", color = MUTED)
            }
        }
        // The whole product grid sits inside a single lazy item.
        item { ProductGridItem(products.value, api, onCart, onProduct) }
    }
}

@Composable
fun FavoritesDialog(items: List<ProductUi>, onProduct: (String) -> Unit, api: ApiClient, onCart: () -> Unit, onClose: () -> Unit) {
    val context = LocalContext.current
    AlertDialog(
        onDismissRequest = onClose,
        title = { Text("Favoritos") },
        text = {
            if (items.isEmpty()) Text("Aún no tienes favoritos", color = MUTED)
            else LazyColumn(verticalArrangement = Arrangement.spacedBy(8.dp)) {
                items(items.size) { index ->
                    FavoriteProductItem(items, index, {
                        // The dialog closes before navigation, so it does not stay over the
                        // product that opens.
                        onClose()
                        onProduct(it.id)
                    }, context, api, onCart)
                }
            }
        },
        confirmButton = { TextButton(onClose) { Text("Cerrar") } },
    )
}

/** The signed-in customer's notifications, newest first as the server sends them. */
@Composable
fun NotificationsDialog(api: ApiClient, onClose: () -> Unit) {
    // No key is given, so the state lives only as long as this dialog stays in the composition.
    val notifications = remember { mutableStateOf<List<JSONObject>?>(null) }
    val error = remember { mutableStateOf("") }
    LaunchedEffect(Unit) {
        // A failure stores message in error, or an empty string when message is null; in that case
        // the list shows nothing at all.
        api.request("GET", "/api/customer/notifications", null, true) { status, json, message ->
            if (status in 200..299) notifications.value = json.optJSONArray("notifications").objects()
            else error.value = message.orEmpty()
        }
    }
    AlertDialog(
        onDismissRequest = onClose,
        title = { Text("Notificaciones") },
        text = {
            LazyColumn(verticalArrangement = Arrangement.spacedBy(10.dp)) {
                if (error.value.isNotEmpty()) item { Text(error.value, color = MUTED) }
                // Only an empty loaded list shows the message. A null list, still loading or
                // failed, shows no message.
                if (notifications.value?.isEmpty() == true) item { Text("No tienes notificaciones", color = MUTED) }
                // orEmpty gives zero rows until notifications arrive.
                items(notifications.value.orEmpty().size) { index ->
                    val notification = notifications.value.orEmpty()[index]
                    Column {
                        Text(notification.optString("title"), color = MarketInk, fontWeight = FontWeight.Bold)
                        Text(notification.optString("body"), color = MUTED)
                        Text(notification.optString("created_at"), color = MUTED, fontSize = 10.sp)
                    }
                }
            }
        },
        confirmButton = { TextButton(onClose) { Text("Cerrar") } },
    )
}
