/*
 * Renders the wallet card body: dollar and bolívar balances read from the wallet JSON, an optional
 * cashback line, and two full-width buttons. It only reads wallet and only writes true into
 * deposit or walletHistory. Whatever owns those states decides what follows, and recomposition
 * reflects new wallet values.
 */
package online.mibefen.app

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Button
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Text
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.BorderStroke
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import org.json.JSONObject

@Composable
internal fun ColumnScope.CustomerAreaCardContent(
    wallet: MutableState<JSONObject?>,
    deposit: MutableState<Boolean>,
    walletHistory: MutableState<Boolean>
) {
    Column(
        Modifier.padding(19.dp)
    ) {
        Text(
            "Dinero disponible",
            color = Color.White.copy(.72f),
            fontSize = 12.sp
        )
        // The elvis fallback covers only a null wallet object. Whatever optDouble returns for the
        // key goes to money unchanged, so a null wallet shows money(0.0) in both balance lines.
        Text(
            "$" + money(
                wallet.value?.optDouble(
                    "balance_usd"
                ) ?: 0.0
            ),
            color = Color.White,
            fontSize = 31.sp,
            fontWeight = FontWeight.Black
        )
        Text(
            "Bs. " + money(
                wallet.value?.optDouble(
                    "balance_ves"
                ) ?: 0.0
            ),
            color = Color.White.copy(.72f),
            fontWeight = FontWeight.Bold
        )
        val cashbackPct = wallet.value?.optDouble("cashback_percentage") ?: 0.0
        // Hidden unless the percentage is strictly above zero, so zero, negatives, a null wallet
        // and a NaN from optDouble all skip it. A value of 5.0 renders "Cashback activo: "
        // followed by money(5.0) and "% al recibir tus pedidos".
        if (cashbackPct > 0) {
            Text(
                "Cashback activo: " + money(cashbackPct) + "% al recibir tus pedidos",
                color = Color(0xFFFFB38F),
                fontSize = 11.sp,
                modifier = Modifier.padding(top = 6.dp)
            )
        }
        // The click only sets deposit to true and never clears it, so resetting the flag is left
        // to the state's owner.
        Button(
            onClick = { deposit.value = true },
            modifier = Modifier
                .fillMaxWidth()
                .padding(top = 13.dp),
            colors = ButtonDefaults.buttonColors(
                containerColor = MarketOrange
            )
        ) { Text("+ Agregar saldo", fontWeight = FontWeight.Black) }
        // Works like the deposit button, but raises walletHistory instead.
        OutlinedButton(
            onClick = { walletHistory.value = true },
            modifier = Modifier
                .fillMaxWidth()
                .padding(top = 8.dp),
            colors = ButtonDefaults.outlinedButtonColors(
                contentColor = Color.White
            ),
            border = BorderStroke(
                1.dp,
                Color.White.copy(.45f)
            )
        ) { Text("Historial de recargas", fontWeight = FontWeight.Black) }
    }
}
