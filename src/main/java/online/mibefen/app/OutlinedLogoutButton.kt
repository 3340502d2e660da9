/*
 * Draws a full-width outlined logout button as a lazy-list item. Pressing it calls the supplied
 * onLogout callback directly, with no confirmation step here.
 */
package online.mibefen.app

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

internal class OutlinedLogoutButton(
    private val onLogout: () -> Unit
) {

    @Composable
    operator fun invoke(scope: LazyItemScope) {
        // The text takes the theme's error color instead of the default outlined-button color. A
        // 10 dp top padding separates the button from the item above, and the corners are rounded
        // to 15 dp.
        OutlinedButton(onClick = onLogout, modifier = Modifier
            .fillMaxWidth()
            .padding(top = 10.dp), shape = RoundedCornerShape(15.dp), colors = ButtonDefaults.outlinedButtonColors(
            contentColor = MaterialTheme.colorScheme.error), content = {
            Text("Cerrar sesión")
        })
    }
}
