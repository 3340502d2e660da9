/*
 * Renders a lazy-list header row with a bold title and a refresh icon button. The button only
 * increments the shared integer state passed in at construction. Whatever reads that state decides
 * what a refresh actually does.
 */
package online.mibefen.app

import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Refresh
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableIntState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

// Title row of the customer's order list with a refresh button.
internal class CustomerAreaHeaderItem(
    private val refresh: MutableIntState
) {

    /**
     * The operator invoke lets an instance be called like a function from a lazy-list item block.
     */
    @Composable
    operator fun invoke(scope: LazyItemScope) {
        Row(
            modifier = Modifier
            .padding(top = 7.dp), verticalAlignment = Alignment.CenterVertically
        ) {
            // weight(1f) gives the title all width the button leaves over, which pushes the icon
            // to the row's end.
            Text("Mis pedidos", modifier = Modifier.weight(1f), color = MarketInk, fontSize = 21.sp, fontWeight = FontWeight.ExtraBold)
            // Bumps the refresh counter by one
            IconButton(onClick = { refresh.intValue = refresh.intValue + 1 }) {
                // The content description is the label accessibility services read for this
                // icon-only button.
                Icon(Icons.Default.Refresh, contentDescription = "Actualizar")
            }
        }
    }
}
