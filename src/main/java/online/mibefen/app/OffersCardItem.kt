/*
 * Wraps the offers prompt in a rounded, soft-orange card that spans the list width, making it one
 * lazy-list item. The card keeps no state of its own and passes showOffers straight to
 * OffersCardContent.
 */
package online.mibefen.app

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

@Composable
internal fun LazyItemScope.OffersCardItem(showOffers: MutableState<Boolean>) {
    // The 13dp side inset and 16dp top and bottom gaps separate the card from neighbouring items.
    Card(
        Modifier
            .fillMaxWidth()
            .padding(horizontal = 13.dp, vertical = 16.dp),
        shape = RoundedCornerShape(22.dp),
        colors = CardDefaults.cardColors(containerColor = SoftOrange)
    ) {
        OffersCardContent(showOffers = showOffers)
    }
}
