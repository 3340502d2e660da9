/*
 * Renders the cart button's icon and bold label from a shared Boolean state, switching to a check
 * mark and "added" text once the item is marked as in the cart.
 */
package online.mibefen.app

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.AddShoppingCart
import androidx.compose.material.icons.filled.Check
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.sp

internal class ProductDetailCartButtonContent(
    private val added: MutableState<Boolean>
) : @Composable ((RowScope) -> Unit) {

    @Composable
    override fun invoke(scope: RowScope) {
        // Reading added.value here makes the button recompose whenever the state changes; the
        // leading spaces in each label keep the text apart from the icon.
        Icon(if (added.value) Icons.Default.Check else Icons.Default.AddShoppingCart, null)
        Text(
            if (added.value) "  Agregado al carrito" else "  Agregar al carrito",
            fontWeight = FontWeight.Bold,
            fontSize = 16.sp
        )
    }
}
