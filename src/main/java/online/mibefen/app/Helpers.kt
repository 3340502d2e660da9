/*
 * Shared display helpers for the app's screens: a fixed color palette, price formatting that
 * ignores the device locale, resolution of server paths against `serverUrl`, casts that let
 * remembered composable lambdas fill Compose slots, and the dialog settings used by every dialog
 * with text fields.
 */
package online.mibefen.app

import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.runtime.internal.ComposableLambda
import androidx.compose.foundation.layout.padding
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import androidx.compose.ui.window.DialogProperties
import java.util.Locale

/**
 * Palette used across the screens by name, so changing a value here recolors every screen that
 * uses it.
 */
val MarketOrange = Color(0xFFF04F27)
val MarketGreen = Color(0xFF17804A)
val MarketInk = Color(0xFF14231B)
val MUTED = Color(0xFF6F7A73)
val SoftGreen = Color(0xFFE3F4E9)
val SoftOrange = Color(0xFFFFEEE5)

/**
 * Prefixed to every `money` result, as in `currencySymbol + 12.5.money()` giving "$12.50".
 */
const val currencySymbol = "$"

/** Two decimals with a dot, whatever the device's locale: 4.5 gives "4.50". */
fun money(value: Double): String = String.format(Locale.US, "%.2f", value)

/**
 * The extension and the top-level `money(Double)` would both compile to a static `money(double)`
 * in the same JVM class, so this one takes another JVM name.
 */
@JvmName("moneyOf")
fun Double.money(): String = money(this)

/** A server-relative path ("/img/p1.png") as a URL on the server; full URLs and blanks stay as they are. */
fun absolute(path: String): String =
    if (path.isBlank() || path.startsWith("http://") || path.startsWith("https://")) path
    else serverUrl.trimEnd('/') + "/" + path.trimStart('/')

/** Runs a composable block with the composer that a compiled composable lambda was handed. */
@Suppress("UNCHECKED_CAST")
internal fun Composer.compose(block: @Composable () -> Unit) = (block as (Composer, Int) -> Unit)(this, 1)

/** A remembered composable lambda as the slot's function type (it has several arities, so `as` can't check it). */
@Suppress("UNCHECKED_CAST")
internal fun <T> ComposableLambda.composable(): T = this as T

/**
 * Dialogs with text fields size themselves within AlertDialog's own width bounds: the platform's default width
 * measures the window twice, and the fields' label and scroll state then never settle.
 */
internal val fieldDialog = DialogProperties(usePlatformDefaultWidth = false)

/**
 * Paired with `fieldDialog`: once the platform width is off, this padding keeps the dialog away
 * from the window's edges.
 */
internal val fieldDialogModifier = Modifier.padding(24.dp)
