/*
 * Posts an order's feedback and reports the outcome through state holders the surrounding screen
 * owns; onDone runs only on a 2xx status.
 */
package online.mibefen.app

import android.net.Uri
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import org.json.JSONObject

class FeedbackSendButton(
    private val api: ApiClient,
    private val order: JSONObject,
    private val onDone: () -> Unit,
    private val sending: MutableState<Boolean>,
    private val verdict: MutableState<String>,
    private val message: MutableState<String>,
    private val error: MutableState<String>,
) {
    @Composable
    operator fun invoke() {
        // Setting sending first keeps the button disabled until the callback clears it; apart from
        // that it needs verdict "conform" or at least 10 trimmed characters, so "  bien  " (4) is
        // refused.
        Button(onClick = {
            sending.value = true
            api.request(
                "POST",
                "/api/customer/orders/${Uri.encode(order.optString("id"))}/feedback",
                JSONObject().put("verdict", verdict.value).put("message", message.value.trim()),
                true,
            ) { status, _, apiError ->
                sending.value = false
                // Other statuses show the API error, or a fixed text when none comes back.
                if (status in 200..299) onDone() else error.value = apiError ?: "No se pudo enviar"
            }
        }, enabled = !sending.value && (verdict.value == "conform" || message.value.trim().length >= 10), colors = ButtonDefaults.buttonColors(containerColor = if (verdict.value == "conform") MarketGreen else MarketOrange)) { FeedbackSendLabel(sending) }
    }
}
