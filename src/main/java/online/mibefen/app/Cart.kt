/*
 * Holds the cart's server calls and the cart screen. addCart, changeCartQuantity and
 * removeCartItem each send one request and report through onDone. CartScreen reloads the lines and
 * total whenever the shared refresh counter changes. The per-line click and button classes bump
 * that counter after their calls, so what is shown always comes back from the server. Each line's
 * quantity field is local text that reaches the server only when applied or decreased.
 */
package online.mibefen.app

import android.net.Uri
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableDoubleStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import org.json.JSONObject

/** Adds one unit of the product to the cart; while signed out onDone runs at once, so its caller can ask for a session. */
fun addCart(api: ApiClient, productId: String, onDone: () -> Unit) {
    // The signed-out path returns without any request. On the signed-in path a non-2xx answer
    // never calls onDone.
    if (api.token.isEmpty()) return onDone()
    api.request("POST", "/api/customer/cart", JSONObject().put("product_id", productId).put("quantity", 1), true) { status, _, _ ->
        if (status in 200..299) onDone()
    }
}

/** Sets a cart line's quantity; the server removes the line at 0 or less. */
fun changeCartQuantity(api: ApiClient, id: String, quantity: Int, onDone: () -> Unit) =
    api.request("PUT", "/api/customer/cart/${Uri.encode(id)}", JSONObject().put("quantity", quantity), true) { _, _, _ -> onDone() }

/**
 * The line id is URL-encoded into the path. onDone runs on any status, so the caller's reload also
 * covers a failed delete.
 */
fun removeCartItem(api: ApiClient, id: String, onDone: () -> Unit) =
    api.request("DELETE", "/api/customer/cart/${Uri.encode(id)}", null, true) { _, _, _ -> onDone() }

/** Asks for one unit less than the line's field shows. */
class CartItemDecreaseClick(
    private val quantityText: MutableState<String>,
    private val api: ApiClient,
    private val item: CartUi,
    private val refresh: MutableIntState,
) : () -> Unit {
    override fun invoke() {
        // Uses the typed number when it parses, else the server's quantity. For example, field "5"
        // sends 4, and field "abc" on a line of 3 sends 2. A shown 1 sends 0.
        val shown = quantityText.value.trim().toIntOrNull() ?: item.quantity
        changeCartQuantity(api, item.id, shown - 1) { refresh.intValue++ }
    }
}

/** Keeps the quantity field's text as typed; it is applied by its button. */
class CartQuantityChange(private val quantityText: MutableState<String>) : (String) -> Unit {
    override fun invoke(text: String) {
        // Only stores the text; nothing is sent until the apply button or the decrease click.
        quantityText.value = text
    }
}

/** The quantity field's button: applies the typed quantity, and a text that is not a whole number changes nothing. */
@Composable
fun CartQuantityApplyButton(quantityText: MutableState<String>, api: ApiClient, item: CartUi, refresh: MutableIntState) {
    TextButton(
        {
            // The text is trimmed before parsing, so " 3 " sends 3; a negative number is sent as
            // typed.
            quantityText.value.trim().toIntOrNull()?.let { changeCartQuantity(api, item.id, it) { refresh.intValue++ } }
        },
        Modifier.width(34.dp),
        contentPadding = PaddingValues(0.dp),
    ) { Text("OK", fontSize = 10.sp) }
}

@Composable
fun CartScreen(api: ApiClient, refresh: MutableIntState) {
    // Lines of the last 2xx answer; a failed reload keeps them and sets the message.
    val items = remember { mutableStateOf(listOf<CartUi>()) }
    val total = remember { mutableDoubleStateOf(0.0) }
    val message = remember { mutableStateOf("") }
    // Keyed on the shared counter, so any bump, from this screen or from the caller, fetches the
    // cart again.
    LaunchedEffect(refresh.intValue) {
        api.request("GET", "/api/customer/cart", null, true) { status, json, error ->
            if (status in 200..299) {
                // The server's lines are mapped to CartUi with toCartLine.
                items.value = json.optJSONArray("items").objects().map { it.toCartLine() }
                // A missing total shows as 0.0.
                total.doubleValue = json.optDouble("total", 0.0)
            } else message.value = error.orEmpty()
        }
    }
    // The items() call below uses the list overload, unlike the index-count calls elsewhere.
    LazyColumn(Modifier.fillMaxSize(), contentPadding = PaddingValues(16.dp), verticalArrangement = Arrangement.spacedBy(10.dp)) {
        item { Text("Mi carrito", color = MarketInk, fontSize = 24.sp, fontWeight = FontWeight.Black) }
        if (items.value.isEmpty()) item { Text("Tu carrito está vacío", color = MUTED) }
        // Keyed by line id, so each line's remembered field stays with its line when the list
        // reorders.
        items(items.value, key = { it.id }) { item ->
            // The field starts from the server's quantity and starts again whenever that changes
            val quantityText = remember(item.quantity) { mutableStateOf(item.quantity.toString()) }
            // The card's content is the composable that CartItemContent(...)() returns.
            Card(
                Modifier.fillMaxWidth(),
                RoundedCornerShape(18.dp),
                CardDefaults.cardColors(containerColor = Color.White),
                content = CartItemContent(item, api, quantityText, refresh)(),
            )
        }
        // The total and the order button appear only when there are lines.
        if (items.value.isNotEmpty()) {
            item {
                Row {
                    Text("Total", Modifier.weight(1f), color = MarketInk, fontSize = 20.sp, fontWeight = FontWeight.Bold)
                    Text(currencySymbol + money(total.doubleValue), color = MarketOrange, fontSize = 22.sp, fontWeight = FontWeight.Black)
                }
            }
            item {
                Button(
                    {
                        // Sends an empty JSON body. Both outcomes set the message and bump the
                        // counter, so a placed order shows the reloaded cart.
                        api.request("POST", "/api/customer/orders", JSONObject(), true) { status, _, error ->
                            message.value = if (status in 200..299) "¡Pedido realizado! Síguelo en Cuenta." else error.orEmpty()
                            refresh.intValue++
                        }
                    },
                    Modifier.fillMaxWidth(),
                    colors = ButtonDefaults.buttonColors(containerColor = MarketGreen),
                ) { Text("Realizar pedido", fontWeight = FontWeight.Bold) }
            }
        }
        // The message is the last item, below the order button.
        if (message.value.isNotEmpty()) item { Text(message.value, color = MarketGreen) }
    }
}
