/*
 * Draws a promotional card: a gradient that fills the card, two translucent circles, a left column
 * with a savings badge, headline and subtitle, and a large emoji at the right edge. The
 * ColumnScope receiver lets a caller run it inside its own Column, and the outer Box fills
 * whatever bounds that Column gives. Box children stack in declaration order, so the circles are
 * drawn first and sit behind the text and emoji.
 */
package online.mibefen.app

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Savings
import androidx.compose.material3.Icon
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

val CardColumnContent: @Composable ColumnScope.() -> Unit = {
    Box(
        modifier = Modifier
            .fillMaxSize()
            .background(Brush.linearGradient(listOf(MarketOrange, Color(0xFFFF874A), Color(0xFFFFB46F))))
    ) {
        // Decorative circles partly pushed outside the card's corners
        Box(
            modifier = Modifier
                .size(170.dp)
                .align(Alignment.TopEnd)
                .offset(x = 46.dp, y = (-65).dp)
                .clip(CircleShape)
                .background(Color.White.copy(alpha = .12f))
        )
        // Aligned to the bottom-right and then offset 30dp right and 44dp down, so only part of
        // this 125dp circle overlaps the card.
        Box(
            modifier = Modifier
                .size(125.dp)
                .align(Alignment.BottomEnd)
                .offset(x = 30.dp, y = 44.dp)
                .clip(CircleShape)
                .background(MarketGreen.copy(alpha = .17f))
        )
        // Padding comes before the width fraction, so 69% applies to the width left after padding:
        // on a 360dp card that is (360 − 44) × 0.69 ≈ 218dp, which keeps the text clear of the
        // emoji.
        Column(
            modifier = Modifier
                .padding(22.dp)
                .fillMaxWidth(.69f)
        ) {
            // A null content description marks the icon as decorative for accessibility services.
            Surface(shape = CircleShape, color = Color.White.copy(alpha = .19f), border = BorderStroke(1.dp, Color.White.copy(alpha = .22f))) {
                Icon(Icons.Default.Savings, null, tint = Color.White, modifier = Modifier.padding(9.dp))
            }
            Spacer(Modifier.height(12.dp))
            // A line height only 2sp above the font size keeps a wrapped headline compact.
            Text(
                "Todo lo bueno, más cerca de ti",
                color = Color.White,
                fontSize = 26.sp,
                lineHeight = 28.sp,
                fontWeight = FontWeight.Black
            )
            Spacer(Modifier.height(6.dp))
            Text("Descubre precios especiales cada día", color = Color.White.copy(alpha = .88f), fontSize = 12.sp)
        }
        // Padding enlarges the centred box, so the glyph sits about 8.5dp below the vertical
        // centre and 17dp in from the right edge.
        Text(
            text = "🥥",
            fontSize = 73.sp,
            modifier = Modifier
                .align(Alignment.CenterEnd)
                .padding(top = 17.dp, end = 17.dp)
        )
    }
}
