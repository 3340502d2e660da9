/*
 * Emits the orange "Ingresar" button of a login dialog, whose click sends the email and password
 * held in the states to the login endpoint without authentication. The response decides the
 * outcome: an error string goes to errorState, and a role other than CUSTOMER sets a fixed
 * rejection message. A customer response saves a session and calls onDone. The click handler is
 * cached in the composition and rebuilt when the api instance or onDone changes.
 */
package online.mibefen.app

import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composer
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.isTraceInProgress
import androidx.compose.runtime.traceEventEnd
import androidx.compose.runtime.traceEventStart

import org.json.JSONObject

internal class LoginButton(
    private val api: ApiClient,
    private val onDone: () -> Unit,
    private val emailState: MutableState<String>,
    private val passState: MutableState<String>,
    private val errorState: MutableState<String>
) : (Composer, Int) -> Unit {
    override fun invoke(composer: Composer, changed: Int) {
        if (changed and 3 == 2 && composer.skipping) {
            composer.skipToGroupEnd()
        } else {
            if (isTraceInProgress()) {
                traceEventStart(
                    -1340871001,
                    changed,
                    -1,
                    "online.mibefen.app.LoginDialog.<anonymous> (MainActivity.kt:592)"
                )
            }
            composer.startReplaceGroup(-452581876)
            // Both checks run every time so the composer's slots stay in step
            val inputsChanged = composer.changedInstance(api) or composer.changed(onDone)
            val remembered = composer.rememberedValue()
            // A new handler is built when either input changed or the slot is empty; otherwise the
            // cached one is reused. The handler reads emailState and passState at click time, so
            // the request carries the latest typed values.
            val onClick: () -> Unit = if (inputsChanged || remembered === Composer.Empty) {
                val value: () -> Unit = {
                    api.request(
                        method = "POST",
                        path = "/api/v1/auth/login",
                        body = JSONObject().put("email", emailState.value).put("password", passState.value),
                        authenticated = false,
                        callback = { code, json, error ->
                            if (error != null) {
                                // On an error, the session is left untouched and onDone is not
                                // called. The message replaces any earlier error.
                                errorState.value = error
                            } else if (json.optString("role") != "CUSTOMER") {
                                // Only customer accounts may sign in to this app
                                errorState.value = "Esta aplicación es exclusiva para clientes"
                            } else {
                                // optString yields an empty string for a missing key. A response
                                // without a role is therefore rejected above, and a missing
                                // access_token or name is saved as an empty string.
                                api.saveSession(
                                    token = json.optString("access_token"),
                                    role = "CUSTOMER",
                                    name = json.optString("name")
                                )
                                onDone()
                            }
                        }
                    )
                }
                composer.updateRememberedValue(value)
                value
            } else {
                remembered as () -> Unit
            }
            composer.endReplaceGroup()
            // Arguments left out fall back to their declared defaults
            composer.compose {
                Button(
                    onClick = onClick,
                    colors = ButtonDefaults.buttonColors(containerColor = MarketOrange),
                    content = { Text("Ingresar") },
                    elevation = null,
                )
            }
            if (isTraceInProgress()) {
                traceEventEnd()
            }
        }
    }
}
