/*
 * Drives the customer app's product screens through Compose test nodes against the in-process
 * market server, and checks both what is shown and what the server then holds. Every name, price,
 * store and notification asserted here comes from the server's seed data, so changing that seed
 * changes these expectations. Tests that need an account go through signedInHome first. The others
 * run signed out, which still allows browsing because the server only checks sessions on customer,
 * access and uploads paths.
 */
package online.mibefen.app

import androidx.compose.ui.test.hasAnyAncestor
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.isDialog
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextInput
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test

class ProductTest : AppTest() {
    private fun signedInHome() {
        signIn()
        waitGone("Ingresar")
        click("Inicio")
    }

    /**
     * Filters the product list by typing into the only node that accepts text input, waits until
     * one result is left ("1 productos"), and opens it. "Arroz blanco" is awaited first only as a
     * sign that the seeded list has loaded.
     */
    private fun openProduct(name: String) {
        waitFor("Arroz blanco")
        rule.onNode(hasSetTextAction()).performTextInput(name)
        waitFor("1 productos")
        // Text matchers also match editable text, so the typed query can itself be a match; index
        // 1 is taken as the product row.
        rule.onAllNodesWithText(name)[1].performClick()
        waitFor("Descripción")
    }

    @Test
    fun detailShowsTheProductAndAddsItToTheCart() {
        signedInHome()
        openProduct("Café molido")
        // Each value comes from seed product p3: category c1 "Víveres" with icon 🛒, price 4.5
        // shown as $4.50, stock 20, its two tags, store s1 and three images, hence the counter
        // 1/3.
        listOf("🛒 Víveres", "$4.50", "20 unidades disponibles", "Café tostado y molido, 500 g, aroma intenso.",
            "café", "desayuno", "Bodega Central", "1/3").forEach { waitFor(it) }
        // The compare price 5.2 is matched as a substring, so it may sit inside a longer label.
        assertTrue(has("$5.20", substring = true))
        rule.onNodeWithContentDescription("Imagen 2").performClick()
        waitFor("2/3")
        // Favouriting twice must toggle back, so the add action is expected to reappear after the
        // remove.
        rule.onNodeWithContentDescription("Agregar a favoritos").performClick()
        rule.onNodeWithContentDescription("Quitar de favoritos").performClick()
        rule.onNodeWithContentDescription("Agregar a favoritos").assertExists()
        click("  Agregar al carrito")
        waitFor("  Agregado al carrito")
        // POST /api/customer/cart defaults quantity to 1, so one click must give a single line for
        // p3 with quantity 1.
        val line = server.cart().getJSONArray("items").getJSONObject(0)
        assertEquals("p3" to 1, line.getString("product_id") to line.getInt("quantity"))
    }

    @Test
    fun outOfStockProductShowsAgotadoAndNoComparePrice() {
        // Runs signed out. Seed p4 has stock 0 and compare price 0.0, so the page must show
        // Agotado and no second price.
        openProduct("Aceite de girasol")
        waitFor("Agotado")
        assertFalse(has(currencySymbol, substring = true) && has("  $", substring = true))
    }

    @Test
    fun addingFromACardRaisesTheCartBadge() {
        signedInHome()
        waitFor("Agregar")
        // The badge starts empty rather than "0". The server's count is the sum of line
        // quantities, so the second click gives 2 whether it raises the same line or adds a new
        // one.
        assertEquals(emptyList<String>(), cartBadge())
        click("Agregar")
        until { server.cart().optInt("count") == 1 }
        until { cartBadge() == listOf("1") }
        click("Agregar")
        until { server.cart().optInt("count") == 2 }
        until { cartBadge() == listOf("2") }
    }

    @Test
    fun addingWhileSignedOutAsksForTheSession() {
        click("Agregar")
        waitFor("Iniciar sesión")
        // The server logs every request before routing it, even a refused one, so zero here means
        // the app never sent the add.
        assertEquals(0, server.requests().count { it.startsWith("POST /api/customer/cart") })
    }

    @Test
    fun favouriteIsListedAndOpens() {
        openProduct("Mango")
        rule.onNodeWithContentDescription("Agregar a favoritos").performClick()
        click("Volver")
        rule.onNodeWithContentDescription("Favoritos").performClick()
        // Limits matches to nodes inside a dialog, because product cards with the same names can
        // exist outside it. Cambur was never favourited and must be absent from the list.
        val inDialog = { name: String -> hasText(name) and hasAnyAncestor(isDialog()) }
        until { rule.onAllNodes(inDialog("Mango")).fetchSemanticsNodes().isNotEmpty() }
        val row = rule.onNode(inDialog("Mango"))
        row.assertExists()
        assertFalse(rule.onAllNodes(inDialog("Cambur")).fetchSemanticsNodes().isNotEmpty())
        row.performClick()
        waitFor("Mango de hilacha maduro, por unidad.")
    }

    @Test
    fun notificationsAreListedNewestFirst() {
        // The signed-out attempt comes first, so the sign-in prompt is checked before the
        // signed-in list.
        rule.onNodeWithContentDescription("Notificaciones").performClick()
        waitFor("Inicia sesión para continuar")
        click("Cerrar")
        signedInHome()
        rule.onNodeWithContentDescription("Notificaciones").performClick()
        val notifications = server.notifications()
        // The server returns notifications newest first by created_at: the seeded "Tu pedido va en
        // camino", then "Ofertas de la semana", then "Bienvenida a Mercado". Tops that are already
        // sorted mean the screen lists them top to bottom in that order.
        val titles = (0 until notifications.length()).map { notifications.getJSONObject(it).getString("title") }
        val tops = titles.map { node(it).fetchSemanticsNode().boundsInRoot.top }
        assertEquals(tops.sorted(), tops)
    }

    @Test
    fun storePageListsThatStoresProducts() {
        // Seed store s2 has rating 4.6 and products p5, p6, p9, p10 and p11, hence 5 productos.
        // Arroz blanco belongs to s1 and must not be listed.
        click("Frutería El Sol")
        waitFor("★ 4.6 · 5 productos")
        listOf("Jugo de naranja", "Jugo de parchita", "Piña dorada", "Mango", "Cambur").forEach { waitFor(it) }
        assertFalse(has("Arroz blanco"))
        click("Volver")
        openProduct("Arroz blanco")
        // Ver tienda must open the product's own store, s1, which has rating 4.8 and six seeded
        // products.
        click("Ver tienda")
        waitFor("★ 4.8 · 6 productos")
    }
}
