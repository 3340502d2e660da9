/*
 * Builds the Compose content for one cart line: a product image on the left, and to its right the
 * name, the price, and a row of quantity controls. The state objects `quantityText` and `refresh`
 * come from the caller and are passed into the handler objects behind the minus, text field,
 * apply, plus and delete controls. This lets those handlers read or change the same quantity text
 * and refresh counter that the caller holds. `invoke` only returns the content lambda, and nothing
 * is composed until the caller runs that lambda inside a column scope.
 */
package online.mibefen.app

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Add
import androidx.compose.material.icons.filled.Delete
import androidx.compose.material.icons.filled.Remove
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.OutlinedIconButton
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import coil.compose.AsyncImage

// Card content for one cart line: image, name, price and quantity controls.
class CartItemContent(
    private val item: CartUi,
    private val api: ApiClient,
    private val quantityText: MutableState<String>,
    private val refresh: MutableIntState,
) {

    /**
     * The return type has a `ColumnScope` receiver, so the caller must run the lambda inside a
     * `Column`-based container. The `Row` below is then placed as one child of that column.
     */
    operator fun invoke(): @Composable (ColumnScope.() -> Unit) {
        return {
            Row(
                Modifier.padding(10.dp),
                Arrangement.Start,
                Alignment.CenterVertically,
            ) {
                // The image model is `item.image` after `absolute()`. `clip` comes before
                // `background`, so the tinted backdrop gets the 14dp rounded corners. `padding`
                // comes after `background`, so the fitted image sits 3dp inside the tint.
                AsyncImage(
                    model = absolute(item.image),
                    contentDescription = item.name,
                    modifier = Modifier
                        .size(82.dp)
                        .clip(RoundedCornerShape(14.dp))
                        .background(Color(0xFFF1F3EF))
                        .padding(3.dp),
                    contentScale = ContentScale.Fit,
                )

                // `weight(1f)` gives this column all the row width left after the fixed 82dp image
                // plus the 12dp start padding.
                Column(
                    Modifier
                        .padding(start = 12.dp)
                        .weight(1f),
                    Arrangement.Top,
                    Alignment.Start,
                ) {
                    Text(item.name, fontWeight = FontWeight.SemiBold, maxLines = 2)
                    // The price text is `currencySymbol` joined directly to `money(item.price)`,
                    // with no separator added here.
                    Text(
                        currencySymbol + money(item.price),
                        color = MarketOrange,
                        fontSize = 18.sp,
                        fontWeight = FontWeight.Black,
                    )

                    Row(verticalAlignment = Alignment.CenterVertically) {
                        // The remember keys are only `api` and `item`. A different `quantityText`
                        // or `refresh` instance on its own reuses the handler built earlier.
                        val decrement = remember(api, item) {
                            CartItemDecreaseClick(quantityText, api, item, refresh)
                        }
                        OutlinedIconButton(
                            onClick = decrement,
                            modifier = Modifier.size(34.dp),
                        ) { Icon(Icons.Default.Remove, null) }

                        val quantityChange = remember(quantityText) {
                            CartQuantityChange(quantityText)
                        }

                        // The field is controlled: it always shows `quantityText.value`. Typed
                        // text appears only if `quantityChange` writes it back into that state.
                        // The number keyboard is only an input hint.
                        OutlinedTextField(
                            value = quantityText.value,
                            onValueChange = quantityChange,
                            label = { Text("qty") },
                            keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Number),
                            singleLine = true,
                            modifier = Modifier
                                .width(84.dp)
                                .padding(horizontal = 4.dp),
                            trailingIcon = {
                                CartQuantityApplyButton(quantityText, api, item, refresh)
                            }
                        )

                        // Unlike the decrement handler, this one is not given `quantityText`.
                        val increment = remember(api, item) {
                            CartItemIncreaseAction(api, item, refresh)
                        }
                        OutlinedIconButton(
                            onClick = increment,
                            modifier = Modifier.size(34.dp),
                        ) { Icon(Icons.Default.Add, null) }

                        // The weighted spacer takes the leftover row width, which pushes the
                        // delete button to the far end.
                        Spacer(Modifier.weight(1f))

                        val remove = remember(api, item) {
                            CartItemRemoveAction(api, item, refresh)
                        }
                        IconButton(onClick = remove) {
                            Icon(Icons.Default.Delete, null)
                        }
                    }
                }
            }
        }
    }

}
