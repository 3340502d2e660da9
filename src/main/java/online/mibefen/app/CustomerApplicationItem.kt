/*
 * Renders one JSON record from a list as a white card with rounded corners inside a lazy list. It
 * picks the record by its position in items and passes it to CustomerApplicationDetails, together
 * with the context and API client, which fill the card body.
 */
package online.mibefen.app

import android.content.Context
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import org.json.JSONObject

internal class CustomerApplicationItem(
    private val items: List<JSONObject>,
    private val context: Context,
    private val api: ApiClient,
) {
    @Composable
    operator fun invoke(scope: LazyItemScope, index: Int) {
        // The index must lie within items, because List.get throws when it does not.
        val app = items[index]
        Card(
            modifier = Modifier.padding(horizontal = 16.dp),
            shape = RoundedCornerShape(20.dp),
            colors = CardDefaults.cardColors(containerColor = Color.White)
        ) {
            CustomerApplicationDetails(app, context, api)
        }
    }
}
