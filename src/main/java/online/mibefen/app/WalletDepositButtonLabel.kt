/*
 * Gives the deposit button a label that switches to a sending message while the shared sending
 * flag is true.
 */
package online.mibefen.app

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState

class WalletDepositButtonLabel(
    private val sending: MutableState<Boolean>,
) {

@Composable
fun RowScope.Label() {
    Text(if (sending.value) "Enviando…" else "Enviar pago manual")
}

}
