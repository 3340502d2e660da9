/*
 * Draws a green profile header card inside a lazy list item, with an avatar placeholder, the
 * customer's name and e-mail read from a shared profile JSON state, and an edit button. The card
 * reads profileState on each composition, so swapping in a new JSONObject redraws the texts. While
 * that state is null, the name falls back to api.name() and the e-mail line to "Cliente". The edit
 * button only raises editingState and never lowers it.
 */
package online.mibefen.app

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.Edit
import androidx.compose.material.icons.outlined.Person
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import org.json.JSONObject

/** Header card of the customer area: avatar, name, e-mail and an edit button. */
@Composable
fun LazyItemScope.CustomerAreaItem(
    api: ApiClient,
    profileState: MutableState<JSONObject?>,
    editingState: MutableState<Boolean>
) {
            Card(
                shape = RoundedCornerShape(23.dp),
                colors = CardDefaults.cardColors(containerColor = MarketGreen),
                content = {
                    Row(
                        modifier = Modifier.padding(19.dp),
                        horizontalArrangement = Arrangement.Start,
                        verticalAlignment = Alignment.CenterVertically
                    ) {
                        // The avatar is decorative: a null content description keeps screen
                        // readers from announcing it.
                        Surface(
                            modifier = Modifier.size(56.dp),
                            shape = CircleShape,
                            color = Color.White.copy(alpha = .17f),
                            content = { Icon(Icons.Outlined.Person, null, tint = Color.White, modifier = Modifier.padding(13.dp)) }
                        )
                        // weight(1f) gives this column all width left over after the avatar and
                        // the button, which keeps the edit button pinned to the right edge.
                        Column(
                            modifier = Modifier
                                .weight(1f)
                                .padding(start = 13.dp),
                            verticalArrangement = Arrangement.Top,
                            horizontalAlignment = Alignment.Start
                        ) {
                            // The two fallbacks cover different cases: optString's default covers
                            // a loaded profile without "name", and the elvis covers a profile that
                            // is still null.
                            Text(
                                profileState.value?.optString("name", api.name()) ?: api.name(),
                                color = Color.White,
                                fontSize = 20.sp,
                                fontWeight = FontWeight.Bold
                            )
                            // optString without a default yields an empty string, so a loaded
                            // profile lacking "email" shows a blank line rather than "Cliente".
                            Text(
                                profileState.value?.optString("email") ?: "Cliente",
                                color = Color.White.copy(alpha = .72f)
                            )
                        }
                        // Tapping again while editing is already true changes nothing; only code
                        // outside this card sets the flag back.
                        IconButton(
                            onClick = { editingState.value = true },
                            content = { Icon(Icons.Outlined.Edit, "Editar", tint = Color.White) }
                        )
                    }
                }
            )
}
