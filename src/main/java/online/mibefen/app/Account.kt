/*
 * Builds the customer's account screen and the dialogs it opens, all on top of ApiClient.
 * AccountScreen keeps the loaded profile, wallet and order list as remembered state, along with
 * dialog flags, five selected-order holders and a refresh counter. It reloads all three from the
 * server whenever the counter changes. The list items and dialogs receive those same state
 * holders, so a dialog opens when its flag or holder is set and closes when it is cleared. Saving
 * a profile, sending a deposit or finishing an order action bumps the counter so the screen shows
 * the server's copy. ProfileEditor, DepositDialog and DepositHistoryDialog make their own requests
 * and report back only through their callbacks.
 */
package online.mibefen.app

import android.net.Uri
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.viewinterop.AndroidView
import org.json.JSONObject
import org.osmdroid.config.Configuration
import org.osmdroid.util.GeoPoint
import org.osmdroid.views.MapView
import org.osmdroid.views.overlay.MapEventsOverlay
import org.osmdroid.views.overlay.Marker
import java.util.Locale

/**
 * One statistic as a white card with the icon, the value in heavy type and a small muted label,
 * all centred; the caller's modifier sets its size and place.
 */
@Composable
fun AccountStat(icon: String, value: String, label: String, modifier: Modifier) {
    Card(modifier, RoundedCornerShape(18.dp), CardDefaults.cardColors(containerColor = Color.White)) {
        Column(Modifier.fillMaxWidth().padding(14.dp), horizontalAlignment = Alignment.CenterHorizontally) {
            Text(icon, fontSize = 20.sp)
            Text(value, color = MarketInk, fontSize = 20.sp, fontWeight = FontWeight.Black)
            Text(label, color = MUTED, fontSize = 11.sp)
        }
    }
}

/** The customer's area: profile, delivery point, stats, wallet, orders and sign-out, with their dialogs. */
@Composable
fun AccountScreen(api: ApiClient, onLogout: () -> Unit) {
    // Stays null until the first 2xx answer, and a later failed reload keeps the last good value.
    val profile = remember { mutableStateOf<JSONObject?>(null) }
    val wallet = remember { mutableStateOf<JSONObject?>(null) }
    // Starts empty, so the "no orders" text shows while the first load is still running.
    val orders = remember { mutableStateOf(listOf<JSONObject>()) }
    val editing = remember { mutableStateOf(false) }
    val deposit = remember { mutableStateOf(false) }
    val walletHistory = remember { mutableStateOf(false) }
    // Only changes of this counter matter: each increment restarts the loading effect below.
    val refresh = remember { mutableIntStateOf(0) }
    // Each order holder starts as an empty JSONObject rather than null; the order rows write to
    // these holders and OrderDialogs reads the same ones.
    val chatOrder = remember { mutableStateOf(JSONObject()) }
    val trackingOrder = remember { mutableStateOf(JSONObject()) }
    val digitalOrder = remember { mutableStateOf(JSONObject()) }
    val feedbackOrder = remember { mutableStateOf(JSONObject()) }
    val refundOrder = remember { mutableStateOf(JSONObject()) }
    // Keyed on the counter, so each bump cancels and restarts this block. The three requests run
    // in parallel on ApiClient's pool and answer on the main thread in any order. A non-2xx status
    // leaves the earlier value on screen.
    LaunchedEffect(refresh.intValue) {
        api.request("GET", "/api/customer/profile", null, true) { status, json, _ -> if (status in 200..299) profile.value = json }
        api.request("GET", "/api/customer/wallet", null, true) { status, json, _ -> if (status in 200..299) wallet.value = json }
        // Only a 2xx answer replaces the list, with the "orders" array turned into objects.
        api.request("GET", "/api/customer/orders", null, true) { status, json, _ ->
            if (status in 200..299) orders.value = json.optJSONArray("orders").objects()
        }
    }
    // Built from the current order list on every recomposition and called by items() below, so
    // each row reads that same snapshot.
    val orderItem = OrderItemContent(orders.value, chatOrder, trackingOrder, digitalOrder, feedbackOrder, refundOrder)
    LazyColumn(
        Modifier.fillMaxSize().background(Color(0xFFF7F8F5)),
        contentPadding = PaddingValues(16.dp),
        verticalArrangement = Arrangement.spacedBy(12.dp),
    ) {
        item { CustomerAreaItem(api, profile, editing) }
        // The helper returns an item-scope lambda, which is invoked here with the item scope as
        // its receiver.
        item { CustomerAreaEditCard(editing, profile)(this) }
        item { CustomerAreaStatsRow(orders, profile) }
        item { CustomerAreaCardItem(wallet, deposit, walletHistory) }
        item { CustomerAreaHeaderItem(refresh)(this) }
        // The empty text is an extra item; the items() call below still runs, with a count of
        // zero.
        if (orders.value.isEmpty()) item { Text("Aún no tienes pedidos", color = MUTED) }
        items(orders.value.size) { index -> orderItem(this, index) }
        item { OutlinedLogoutButton(onLogout)(this) }
    }
    // On save the editor closes first and the counter then bumps, so the profile that comes back
    // from the server replaces the typed values.
    if (editing.value) {
        ProfileEditor(api, profile.value, { editing.value = false }) {
            editing.value = false
            refresh.intValue++
        }
    }
    // A sent deposit reloads the account but does not close the dialog, so its confirmation text
    // stays until the user closes it.
    if (deposit.value) DepositDialog(api, { deposit.value = false }) { refresh.intValue++ }
    if (walletHistory.value) DepositHistoryDialog(api) { walletHistory.value = false }
    // Composed on every pass with all five holders; whatever it reports reloads the account.
    OrderDialogs(api, chatOrder, trackingOrder, digitalOrder, feedbackOrder, refundOrder) { refresh.intValue++ }
}

/** Name, address and the exact delivery point, set by a tap or a long press on the map. */
@Composable
fun ProfileEditor(api: ApiClient, profile: JSONObject?, onClose: () -> Unit, onSaved: () -> Unit) {
    // Seeded once, from the profile present when the dialog first composes; later profile changes
    // do not reset the fields.
    val name = remember { mutableStateOf(profile?.optString("name").orEmpty()) }
    val address = remember { mutableStateOf(profile?.optString("address").orEmpty()) }
    // Null when there is no profile or when either coordinate is missing or JSON null (isNull is
    // true in both cases), so an unset point reads "Sin punto GPS" instead of 0,0.
    val point = remember {
        mutableStateOf(
            if (profile == null || profile.isNull("latitude") || profile.isNull("longitude")) null
            else GeoPoint(profile.optDouble("latitude"), profile.optDouble("longitude"))
        )
    }
    val error = remember { mutableStateOf("") }
    // Gives the map overlay one State that lasts its whole life, while the lambda inside always
    // writes to the current point state.
    val onPoint = rememberUpdatedState<(Double, Double) -> Unit> { latitude, longitude -> point.value = GeoPoint(latitude, longitude) }
    AlertDialog(
        onDismissRequest = onClose,
        modifier = fieldDialogModifier,
        properties = fieldDialog,
        title = { Text("Editar perfil") },
        text = {
            Column(Modifier.verticalScroll(rememberScrollState())) {
                OutlinedTextField(name.value, { name.value = it }, label = { Text("Nombre") })
                OutlinedTextField(address.value, { address.value = it }, label = { Text("Dirección") })
                Text("Toca el mapa en el punto exacto de entrega", Modifier.padding(vertical = 6.dp), color = MUTED, fontSize = 11.sp)
                // The factory runs once and builds the map. update runs again whenever point
                // changes: it removes every Marker and adds one at the point, so the map shows at
                // most one marker.
                AndroidView(
                    { context ->
                        Configuration.getInstance().userAgentValue = context.packageName
                        MapView(context).apply {
                            setMultiTouchControls(true)
                            controller.setZoom(15.0)
                            // Centres on the saved point or, when there is none, on a fixed
                            // default; later point changes move the marker but not the camera.
                            controller.setCenter(point.value ?: GeoPoint(10.4806, -66.9036))
                            overlays.add(MapEventsOverlay(CustomerLocationPickerReceiver(onPoint)))
                        }
                    },
                    Modifier.fillMaxWidth().height(220.dp),
                    update = { map ->
                        map.overlays.removeAll { it is Marker }
                        point.value?.let { map.overlays.add(Marker(map).apply { position = it }) }
                        map.invalidate()
                    },
                )
                // Locale.US keeps a dot as the decimal separator on any device; for example 10.5
                // prints as 10.500000.
                Text(
                    point.value?.let { "📍 %.6f, %.6f".format(Locale.US, it.latitude, it.longitude) } ?: "Sin punto GPS",
                    color = MUTED,
                    fontSize = 11.sp,
                )
                // Holds text only after a failed save.
                if (error.value.isNotEmpty()) Text(error.value, color = MaterialTheme.colorScheme.error)
            }
        },
        confirmButton = {
            Button(
                {
                    // Both names are trimmed. Both coordinate keys are always present, as JSON
                    // null when there is no point.
                    val body = JSONObject().put("name", name.value.trim()).put("address", address.value.trim())
                        .put("latitude", point.value?.latitude ?: JSONObject.NULL)
                        .put("longitude", point.value?.longitude ?: JSONObject.NULL)
                    // On a 2xx status only onSaved runs, and the caller closes the dialog; any
                    // other status keeps it open and shows the server's message.
                    api.request("PUT", "/api/customer/profile", body, true) { status, _, message ->
                        if (status in 200..299) onSaved() else error.value = message.orEmpty()
                    }
                },
                colors = ButtonDefaults.buttonColors(containerColor = MarketGreen),
            ) { Text("Guardar") }
        },
        dismissButton = { TextButton(onClose) { Text("Cancelar") } },
    )
}

/** A manual deposit: amount, bank reference and payment photo, sent for review. */
@Composable
fun DepositDialog(api: ApiClient, onClose: () -> Unit, onSent: () -> Unit) {
    // All fields start empty each time the dialog enters composition.
    val amount = remember { mutableStateOf("") }
    val reference = remember { mutableStateOf("") }
    val photo = remember { mutableStateOf<Uri?>(null) }
    val sending = remember { mutableStateOf(false) }
    val message = remember { mutableStateOf("") }
    // Cancelling the picker gives null, which keeps any photo already chosen.
    val picker = rememberLauncherForActivityResult(ActivityResultContracts.GetContent()) { uri -> if (uri != null) photo.value = uri }
    // Accepts a comma as the decimal mark: "12,5" becomes 12.5. Unparsable text becomes 0.0, which
    // keeps the send button disabled.
    val value = amount.value.replace(',', '.').toDoubleOrNull() ?: 0.0
    AlertDialog(
        onDismissRequest = onClose,
        modifier = fieldDialogModifier,
        properties = fieldDialog,
        title = { Text("Agregar saldo") },
        text = {
            Column {
                OutlinedTextField(
                    amount.value,
                    { amount.value = it },
                    label = { Text("Monto en USD") },
                    keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Decimal),
                )
                OutlinedTextField(reference.value, { reference.value = it }, label = { Text("Referencia bancaria") })
                OutlinedButton({ picker.launch("image/*") }, Modifier.fillMaxWidth().padding(top = 8.dp)) {
                    Text(if (photo.value == null) "Adjuntar foto del pago" else "Foto del pago lista")
                }
                if (message.value.isNotEmpty()) Text(message.value, Modifier.padding(top = 8.dp), color = MarketGreen)
            }
        },
        confirmButton = {
            Button(
                {
                    // The button is enabled only with a photo; this return guards against a null
                    // anyway.
                    val uri = photo.value ?: return@Button
                    // Set before the upload so the button disables at once and cannot start a
                    // second send.
                    sending.value = true
                    // Two steps in order: upload the photo, then post the deposit with the url the
                    // server returned. A failed upload stops before any deposit is posted.
                    api.uploadImage(uri, "wallet_deposit") { status, uploaded, error ->
                        if (status !in 200..299) {
                            sending.value = false
                            message.value = error ?: "No se pudo subir la foto"
                            return@uploadImage
                        }
                        // The amount is the value parsed at the last recomposition before the
                        // click, and the reference is trimmed.
                        val body = JSONObject().put("amount", value).put("reference", reference.value.trim())
                            .put("proof_url", uploaded.optString("url"))
                        // sending is cleared on both outcomes, so the button enables again after a
                        // failure.
                        api.request("POST", "/api/customer/wallet/deposits", body, true) { depositStatus, _, depositError ->
                            sending.value = false
                            if (depositStatus in 200..299) {
                                // On success the message is set and onSent reloads the account,
                                // while the dialog stays open.
                                message.value = "Recarga enviada para revisión"
                                onSent()
                            } else message.value = depositError ?: "No se pudo enviar"
                        }
                    }
                },
                enabled = !sending.value && value > 0 && reference.value.isNotBlank() && photo.value != null,
                colors = ButtonDefaults.buttonColors(containerColor = MarketOrange),
            ) { with(WalletDepositButtonLabel(sending)) { Label() } }
        },
        dismissButton = { TextButton(onClose) { Text("Cerrar") } },
    )
}

/**
 * Lists the customer's deposits in a dialog; the list starts as null, which means not loaded yet.
 */
@Composable
fun DepositHistoryDialog(api: ApiClient, onClose: () -> Unit) {
    val deposits = remember { mutableStateOf<List<JSONObject>?>(null) }
    // Runs once each time the dialog enters composition, so reopening it fetches the list again.
    LaunchedEffect(Unit) {
        api.request("GET", "/api/customer/wallet/deposits", null, true) { status, json, _ ->
            if (status in 200..299) deposits.value = json.optJSONArray("deposits").objects()
        }
    }
    AlertDialog(
        onDismissRequest = onClose,
        title = { Text("Historial de recargas") },
        text = {
            LazyColumn(verticalArrangement = Arrangement.spacedBy(10.dp)) {
                // The "== true" check tells an empty list apart from null: while loading, neither
                // this text nor any row appears.
                if (deposits.value?.isEmpty() == true) item { Text("Aún no tienes recargas", color = MUTED) }
                // orEmpty gives a count of zero while the list is still null.
                items(deposits.value.orEmpty().size) { index ->
                    val deposit = deposits.value.orEmpty()[index]
                    Column {
                        // A missing amount shows as 0.0, and a missing reference shows as empty
                        // text.
                        Text("$currencySymbol${deposit.optDouble("amount", 0.0).money()} · Ref. ${deposit.optString("reference")}", fontWeight = FontWeight.Bold)
                        Text("${deposit.optString("status")} · ${deposit.optString("created_at")}", color = MUTED, fontSize = 11.sp)
                    }
                }
            }
        },
        confirmButton = { TextButton(onClose) { Text("Cerrar") } },
    )
}
