/*
 * Defines a composable lambda that draws the Savings icon in white with 9dp padding and no content
 * description.
 */
package online.mibefen.app

import androidx.compose.foundation.layout.padding
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Savings
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp

/**
 * Uses the same icon, padding and tint as the badge in CardColumnContent.
 */
private val SavingsIconContent: @Composable () -> Unit = { Icon(Icons.Default.Savings, null, modifier = Modifier.padding(9.dp), tint = Color.White) }
