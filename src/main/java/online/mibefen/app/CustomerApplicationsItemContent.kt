/*
 * Renders the card where a customer pays for access. It shows the amount, the payee details from
 * the mobile JSON and an optional QR image, and it collects a bank reference and a photo of the
 * payment. All input and result state lives in MutableState holders owned by the caller, so the
 * card keeps nothing of its own across recompositions. Submitting chains two callbacks: the image
 * upload must succeed before the payment POST is sent with the returned URL. A successful POST
 * bumps the refresh counter and sets a confirmation message.
 */
package online.mibefen.app

import android.net.Uri
import androidx.activity.compose.ManagedActivityResultLauncher
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import coil.compose.AsyncImage
import org.json.JSONObject

/**
 * Every state parameter is shared with the caller, so writes here to reference, uploading, message
 * and refresh are visible outside. proof is read here but only filled in by whatever result
 * callback proofPicker was registered with.
 */
internal class CustomerApplicationsItemContent(
    private val mobile: JSONObject,
    private val proofPicker: ManagedActivityResultLauncher<String, Uri?>,
    private val api: ApiClient,
    private val access: MutableState<JSONObject?>,
    private val reference: MutableState<String>,
    private val proof: MutableState<Uri?>,
    private val uploading: MutableState<Boolean>,
    private val refresh: MutableIntState,
    private val message: MutableState<String>
) {
    @Composable
    operator fun invoke(scope: LazyItemScope) {
        Card(
            Modifier.padding(horizontal = 16.dp),
            shape = RoundedCornerShape(20.dp),
            colors = CardDefaults.cardColors(Color.White)
        ) {
            Column(
                Modifier.padding(18.dp),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start
            ) {
                Text("Activar acceso", fontSize = 22.sp, fontWeight = FontWeight.Black)
                AccessAmounts(access.value)
                Text(
                    "Esta mensualidad habilita tu cuenta y las aplicaciones durante 30 días.",
                    color = MUTED,
                    modifier = Modifier.padding(bottom = 10.dp)
                )
                // optString returns the given default when a key is missing, so incomplete payee
                // data shows a placeholder instead of throwing.
                Text("Banco: ${mobile.optString("bank", "Pendiente")}")
                Text("Teléfono: ${mobile.optString("phone", "—")}")
                Text("Cédula/RIF: ${mobile.optString("id_number", "—")}")
                Text("Titular: ${mobile.optString("holder", "—")}")

                // A missing or blank qr_image skips the image entirely. Otherwise the value goes
                // through absolute before Coil loads it.
                val qr = mobile.optString("qr_image")
                if (qr.isNotBlank()) {
                    AsyncImage(
                        model = absolute(qr),
                        contentDescription = "QR de pago",
                        modifier = Modifier
                            .fillMaxWidth()
                            .height(220.dp)
                            .padding(vertical = 10.dp),
                        contentScale = ContentScale.Fit
                    )
                }

                OutlinedTextField(
                    value = reference.value,
                    onValueChange = { reference.value = it },
                    modifier = Modifier.fillMaxWidth(),
                    label = { Text("Referencia bancaria") }
                )
                // Only starts the picker with an image MIME filter. The chosen Uri arrives through
                // the launcher's own callback, not here.
                OutlinedButton(
                    onClick = { proofPicker.launch("image/*") },
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(top = 8.dp)
                ) {
                    Text(
                        if (proof.value == null) {
                            "Adjuntar foto del pago"
                        } else {
                            "Foto del pago lista"
                        },
                        fontWeight = FontWeight.Bold
                    )
                }
                // The button is enabled only when no upload is running, a photo is attached and
                // the trimmed reference has at least 4 characters. For example, "  12 " trims to
                // length 2 and stays disabled, while "1234" enables it. The return on a null proof
                // also guards the click itself. Setting uploading before the network call disables
                // the button right away, so a second tap cannot start a duplicate submission.
                Button(
                    onClick = {
                        val uri = proof.value ?: return@Button
                        uploading.value = true

                        // Upload the proof image first, then register the payment with its URL
                        api.uploadImage(uri, "payment_proof") { uploadStatus, uploaded, error ->
                            if (uploadStatus !in 200..299) {
                                // uploading is reset on failure so the user can retry, and the
                                // POST is never attempted without an uploaded URL.
                                uploading.value = false
                                message.value = error ?: "No se pudo subir la foto"
                                return@uploadImage
                            }

                            // The reference is trimmed the same way as in the enabled check. If
                            // the upload response has no url field, proof_url is sent as an empty
                            // string.
                            api.request(
                                "POST",
                                "/api/access/payment",
                                JSONObject()
                                    .put("reference", reference.value.trim())
                                    .put("proof_url", uploaded.optString("url")),
                                true
                            ) { status, _, paymentError ->
                                uploading.value = false
                                message.value =
                                    if (status in 200..299) {
                                        // Incrementing the shared counter, for example from 3 to
                                        // 4, signals any code that observes it to reload.
                                        refresh.intValue = refresh.intValue + 1
                                        "Pago enviado para revisión"
                                    } else {
                                        // The server's error text is preferred, with a generic
                                        // fallback.
                                        paymentError ?: "No se pudo enviar"
                                    }
                            }
                        }
                    },
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(top = 10.dp),
                    enabled = !uploading.value &&
                        reference.value.trim().length >= 4 &&
                        proof.value != null,
                    colors = ButtonDefaults.buttonColors(MarketGreen)
                ) {
                    Text(if (uploading.value) "Enviando..." else "Enviar pago")
                }
                // The message stays until it is next overwritten, and both success and error texts
                // use the same green color.
                if (message.value.isNotBlank()) {
                    Text(
                        message.value,
                        color = MarketGreen,
                        modifier = Modifier.padding(top = 8.dp)
                    )
                }
            }
        }
    }
}
