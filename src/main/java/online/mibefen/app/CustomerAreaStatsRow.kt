/*
 * Shows two equal-width account stats side by side: how many orders are held in state and whether
 * the profile has an address.
 */
package online.mibefen.app

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import org.json.JSONObject

@Composable
internal fun LazyItemScope.CustomerAreaStatsRow(
    orders: MutableState<List<JSONObject>>,
    profile: MutableState<JSONObject?>
) {
    Row(
        horizontalArrangement = Arrangement.spacedBy(9.dp),
        verticalAlignment = Alignment.Top
    ) {
        // The count is the current list size, so an empty list shows 0.
        AccountStat(
            "📦",
            orders.value.size.toString(),
            "Pedidos",
            Modifier.weight(1f)
        )
        // Any of these reads as "Pendiente": a null profile, a missing key (optString gives an
        // empty string) or a whitespace-only address. Any other text reads as "Lista".
        AccountStat(
            "📍",
            if (profile.value?.optString("address").isNullOrBlank()) "Pendiente" else "Lista",
            "Dirección",
            Modifier.weight(1f)
        )
    }
}
