/*
 * Wraps the wallet card content in a full-width dark green card with 23 dp rounded corners. It
 * passes the three states through unchanged, so the content can read the wallet and raise the
 * deposit or history flags.
 */
package online.mibefen.app

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import org.json.JSONObject

@Composable
internal fun LazyItemScope.CustomerAreaCardItem(
    wallet: MutableState<JSONObject?>,
    deposit: MutableState<Boolean>,
    walletHistory: MutableState<Boolean>
) {
    // The shape is passed positionally as Card's second parameter, while colors and content are
    // named.
    Card(
        Modifier.fillMaxWidth(),
        RoundedCornerShape(23.dp),
        colors = CardDefaults.cardColors(
            containerColor = Color(0xFF10291F)
        ),
        content = {
            CustomerAreaCardContent(
                wallet,
                deposit,
                walletHistory
            )
        }
    )
}
