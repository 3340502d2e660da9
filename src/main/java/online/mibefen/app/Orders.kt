/*
 * Shows a customer's orders and the per-order dialogs. `OrderCard` offers only the actions that an
 * order's fields allow, and the caller opens a dialog by putting the order into that dialog's
 * `MutableState<JSONObject>`. An empty object means closed. `OrderDialogs` shows every dialog
 * whose state holds an order, and each dialog closes by resetting its state to an empty object.
 * Every request path is built from the order's id by `orderPath`. Feedback and refund report
 * success through `onChange`/`onSent`, so the caller can reload its list.
 */
package online.mibefen.app

import android.net.Uri
import androidx.compose.foundation.horizontalScroll
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.selection.selectable
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.RadioButton
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import kotlinx.coroutines.delay
import org.json.JSONObject

/**
 * Narrow horizontal padding and small text keep up to four actions compact inside the scrolling
 * row.
 */
@Composable
private fun OrderAction(label: String, onClick: () -> Unit) {
    OutlinedButton(onClick, contentPadding = PaddingValues(horizontal = 10.dp)) { Text(label, fontSize = 12.sp) }
}

/** One order: product, total, status, and the actions that its data allows. */
@Composable
fun OrderCard(
    order: JSONObject,
    onChat: () -> Unit,
    onTrack: () -> Unit,
    onDigital: () -> Unit,
    onFeedback: () -> Unit,
    onRefund: () -> Unit,
) {
    Card(Modifier.fillMaxWidth(), RoundedCornerShape(18.dp), CardDefaults.cardColors(containerColor = Color.White)) {
        Column(Modifier.padding(14.dp)) {
            Text(order.optString("product"), color = MarketInk, fontWeight = FontWeight.Bold)
            Row(verticalAlignment = Alignment.CenterVertically) {
                // A missing total shows as "$0.00"; 12.5 shows as "$12.50".
                Text(currencySymbol + order.optDouble("total", 0.0).money(), color = MarketOrange, fontWeight = FontWeight.Black)
                Spacer(Modifier.weight(1f))
                Text(order.optString("status"), color = MarketGreen, fontSize = 12.sp, fontWeight = FontWeight.Bold)
            }
            // A blank `refund_status` means no refund has been asked for; it both hides the line
            // and allows the refund action.
            val refund = order.optString("refund_status")
            if (refund.isNotBlank()) Text("Reembolso: $refund", color = MUTED, fontSize = 12.sp)
            // The row scrolls sideways because up to four buttons may not fit the card's width.
            Row(Modifier.horizontalScroll(rememberScrollState()).padding(top = 8.dp), Arrangement.spacedBy(6.dp)) {
                OrderAction("Chat", onChat)
                // Digital orders get their content instead of tracking; any order gets exactly one
                // of the two.
                if (order.optBoolean("digital")) OrderAction("Contenido", onDigital) else OrderAction("Seguimiento", onTrack)
                // Feedback is offered from step 4 on, and only while the order has none: step 3
                // shows no button, step 4 with blank feedback does.
                if (order.optInt("step") >= 4 && order.optString("feedback").isBlank()) OrderAction("Opinar", onFeedback)
                if (refund.isBlank()) OrderAction("Reembolso", onRefund)
            }
        }
    }
}

/**
 * Done steps show a check mark in white; pending ones show the 1-based number, so index 0 shows
 * "1".
 */
@Composable
fun TrackingStepMarker(done: Boolean, index: Int) {
    Box(contentAlignment = Alignment.Center) {
        Text(if (done) "✓" else "${index + 1}", color = if (done) Color.White else MUTED, fontWeight = FontWeight.Bold)
    }
}

@Composable
fun FeedbackSendLabel(sending: MutableState<Boolean>) {
    Text(if (sending.value) "Enviando…" else "Enviar opinión")
}

/**
 * Any key makes the state count as open; an empty object counts as closed.
 */
private fun MutableState<JSONObject>.isOpen() = value.length() > 0

private fun MutableState<JSONObject>.close() {
    value = JSONObject()
}

/**
 * The id is URI-encoded so it stays a single path segment; an id "a/b" becomes "a%2Fb".
 */
private fun orderPath(order: JSONObject, action: String) = "/api/customer/orders/${Uri.encode(order.optString("id"))}/$action"

/** The order dialogs; each is open while its state holds an order. */
@Composable
fun OrderDialogs(
    api: ApiClient,
    chatOrder: MutableState<JSONObject>,
    trackingOrder: MutableState<JSONObject>,
    digitalOrder: MutableState<JSONObject>,
    feedbackOrder: MutableState<JSONObject>,
    refundOrder: MutableState<JSONObject>,
    onChange: () -> Unit,
) {
    // Each state is checked separately, so several dialogs can show at once if several states hold
    // an order.
    if (trackingOrder.isOpen()) TrackingDialog(api, trackingOrder)
    if (feedbackOrder.isOpen()) FeedbackDialog(api, feedbackOrder, onChange)
    if (chatOrder.isOpen()) ChatDialog(api, chatOrder)
    if (digitalOrder.isOpen()) DigitalDialog(api, digitalOrder)
    if (refundOrder.isOpen()) RefundDialog(api, refundOrder, onChange)
}

/** The order's steps, courier and delivery proof, fetched again every 5 seconds while open. */
@Composable
fun TrackingDialog(api: ApiClient, order: MutableState<JSONObject>) {
    val context = LocalContext.current
    // Recomputed on every recomposition; the effect below restarts only when the resulting path
    // differs.
    val path = orderPath(order.value, "tracking")
    // Polls until the dialog leaves the composition or the path changes; cancellation takes effect
    // at the `delay`.
    LaunchedEffect(path) {
        while (true) {
            // The reply replaces the order only while the dialog is still open, so a late response
            // cannot reopen a dialog that the user closed.
            api.request("GET", path, null, true) { status, json, _ -> if (status in 200..299 && order.isOpen()) order.value = json }
            delay(5_000)
        }
    }
    // A missing `delivery` becomes an empty object, and org.json's `optDouble` then gives NaN for
    // both coordinates.
    val delivery = order.value.optJSONObject("delivery") ?: JSONObject()
    val step = TrackingStepItem(delivery, delivery.optDouble("latitude"), delivery.optDouble("longitude"), context, order, order.value.optInt("step"))
    AlertDialog(
        onDismissRequest = { order.close() },
        title = { Text("Seguimiento del pedido") },
        text = { LazyColumn { item { with(step) { Content() } } } },
        confirmButton = { TextButton({ order.close() }) { Text("Cerrar") } },
    )
}

@Composable
fun FeedbackDialog(api: ApiClient, order: MutableState<JSONObject>, onSent: () -> Unit) {
    // `sending` drives the button label; the verdict starts on "conform".
    val sending = remember { mutableStateOf(false) }
    val verdict = remember { mutableStateOf("conform") }
    val message = remember { mutableStateOf("") }
    val error = remember { mutableStateOf("") }
    AlertDialog(
        onDismissRequest = { order.close() },
        modifier = fieldDialogModifier,
        properties = fieldDialog,
        title = { Text("¿Cómo llegó tu pedido?") },
        text = {
            Column {
                // The whole row is selectable and the radio button gets no click handler, so a tap
                // anywhere on the row selects the verdict.
                listOf("conform" to "Todo conforme", "complaint" to "Tengo un reclamo").forEach { (value, label) ->
                    Row(
                        Modifier.fillMaxWidth().selectable(verdict.value == value) { verdict.value = value },
                        verticalAlignment = Alignment.CenterVertically,
                    ) {
                        RadioButton(verdict.value == value, null)
                        Text(label)
                    }
                }
                OutlinedTextField(message.value, { message.value = it }, label = { Text("Mensaje") })
                if (error.value.isNotEmpty()) Text(error.value, color = MaterialTheme.colorScheme.error)
            }
        },
        confirmButton = {
            FeedbackSendButton(api, order.value, {
                // The dialog closes before `onSent` runs, so the caller's reaction happens with
                // this dialog already gone.
                order.close()
                onSent()
            }, sending, verdict, message, error)()
        },
        dismissButton = { TextButton({ order.close() }) { Text("Cancelar") } },
    )
}

@Composable
fun ChatDialog(api: ApiClient, order: MutableState<JSONObject>) {
    val messages = remember { mutableStateOf(listOf<JSONObject>()) }
    val text = remember { mutableStateOf("") }
    val error = remember { mutableStateOf("") }
    val path = orderPath(order.value, "messages")
    // Shared by the load and the send: a 2xx reply replaces the whole list with the server's
    // messages and clears the error, while a failure shows the message and keeps the old list.
    val onMessages: (Int, JSONObject, String?) -> Unit = { status, json, message ->
        if (status in 200..299) {
            messages.value = json.optJSONArray("messages").objects()
            error.value = ""
        } else error.value = message.orEmpty()
    }
    // Loaded once per open dialog; unlike tracking, the chat is not polled.
    LaunchedEffect(path) { api.request("GET", path, null, true, onMessages) }
    AlertDialog(
        onDismissRequest = { order.close() },
        modifier = fieldDialogModifier,
        properties = fieldDialog,
        title = { Text("Chat del pedido") },
        text = {
            Column {
                LazyColumn(Modifier.heightIn(max = 280.dp), verticalArrangement = Arrangement.spacedBy(8.dp)) {
                    if (messages.value.isEmpty()) item { Text("Aún no hay mensajes", color = MUTED) }
                    items(messages.value.size) { index ->
                        val message = messages.value[index]
                        Column {
                            // Only "customer" shows as "Tú"; any other sender, including a missing
                            // one, shows as the store.
                            Text(if (message.optString("from") == "customer") "Tú" else "Tienda", color = MUTED, fontSize = 10.sp)
                            Text(message.optString("text"), color = MarketInk)
                        }
                    }
                }
                OutlinedTextField(text.value, { text.value = it }, Modifier.padding(top = 8.dp), label = { Text("Escribe un mensaje") })
                if (error.value.isNotEmpty()) Text(error.value, color = MaterialTheme.colorScheme.error)
            }
        },
        confirmButton = {
            Button(
                {
                    // The reply is handled as a fresh list. The field is cleared only on success,
                    // so a failed text stays for a retry.
                    api.request("POST", path, JSONObject().put("text", text.value.trim()), true) { status, json, message ->
                        onMessages(status, json, message)
                        if (status in 200..299) text.value = ""
                    }
                },
                enabled = text.value.isNotBlank(),
                colors = ButtonDefaults.buttonColors(containerColor = MarketGreen),
            ) { Text("Enviar") }
        },
        dismissButton = { TextButton({ order.close() }) { Text("Cerrar") } },
    )
}

/** What the server holds for a digital order (codes, links), as text. */
@Composable
fun DigitalDialog(api: ApiClient, order: MutableState<JSONObject>) {
    // The placeholder stays until the reply arrives; a failure replaces it with the error text in
    // the same place.
    val content = remember { mutableStateOf("Cargando…") }
    val path = orderPath(order.value, "digital")
    LaunchedEffect(path) {
        api.request("GET", path, null, true) { status, json, error ->
            content.value = if (status in 200..299) json.optString("content") else error.orEmpty()
        }
    }
    AlertDialog(
        onDismissRequest = { order.close() },
        title = { Text("Contenido digital") },
        text = { Text(content.value, color = MarketInk) },
        confirmButton = { TextButton({ order.close() }) { Text("Cerrar") } },
    )
}

@Composable
fun RefundDialog(api: ApiClient, order: MutableState<JSONObject>, onSent: () -> Unit) {
    val reason = remember { mutableStateOf("") }
    // Read from the order only when the dialog first composes; from then on only a successful
    // request changes it.
    val status = remember { mutableStateOf(order.value.optString("refund_status")) }
    val error = remember { mutableStateOf("") }
    AlertDialog(
        onDismissRequest = { order.close() },
        modifier = fieldDialogModifier,
        properties = fieldDialog,
        title = { Text("Solicitar reembolso") },
        text = {
            Column {
                // An existing refund shows its status instead of the form, and the send button is
                // hidden too.
                if (status.value.isNotBlank()) Text("Estado del reembolso: ${status.value}", color = MarketGreen, fontWeight = FontWeight.Bold)
                else OutlinedTextField(reason.value, { reason.value = it }, label = { Text("Motivo") })
                if (error.value.isNotEmpty()) Text(error.value, color = MaterialTheme.colorScheme.error)
            }
        },
        confirmButton = {
            if (status.value.isBlank()) {
                Button(
                    {
                        // On success the returned status swaps the form for the status line. If
                        // that status comes back blank, the form stays and can be sent again.
                        api.request("POST", orderPath(order.value, "refund"), JSONObject().put("reason", reason.value.trim()), true) { code, json, message ->
                            if (code in 200..299) {
                                status.value = json.optString("refund_status")
                                onSent()
                            } else error.value = message.orEmpty()
                        }
                    },
                    enabled = reason.value.isNotBlank(),
                    colors = ButtonDefaults.buttonColors(containerColor = MarketOrange),
                ) { Text("Enviar solicitud") }
            }
        },
        dismissButton = { TextButton({ order.close() }) { Text("Cerrar") } },
    )
}
