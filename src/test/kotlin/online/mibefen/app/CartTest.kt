package online.mibefen.app

import androidx.compose.ui.test.SemanticsNodeInteraction
import androidx.compose.ui.test.hasAnyAncestor
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasScrollToIndexAction
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextClearance
import androidx.compose.ui.test.performTextInput
import org.junit.Assert.assertEquals
import org.junit.Test

class CartTest : AppTest() {
    /** The cart list's controls in order: per line −, quantity field, OK, +, delete. */
    private fun control(index: Int): SemanticsNodeInteraction =
        rule.onAllNodes(hasClickAction() and hasAnyAncestor(hasScrollToIndexAction()))[index]

    /**
     * Reads a line's quantity from the server's cart, not from the screen.
     */
    private fun quantity(line: Int) = server.cart().getJSONArray("items").getJSONObject(line).getInt("quantity")

    private fun typeQuantity(text: String) {
        // Clears the first quantity field, types the new value and confirms it with OK.
        rule.onAllNodes(hasSetTextAction())[0].performTextClearance()
        rule.onAllNodes(hasSetTextAction())[0].performTextInput(text)
        click("OK")
    }

    @Test
    fun cartChangesQuantitiesRemovesLinesAndPlacesTheOrder() {
        open("Inicio")
        click("Agregar")
        until { server.cart().optInt("count") == 1 }
        // The second Agregar button adds a different product, giving two cart lines.
        rule.onAllNodesWithText("Agregar")[1].performClick()
        until { server.cart().optInt("count") == 2 }
        click("Carrito")
        waitFor("$2.70")
        // Index 3 is the first line's +, and index 0 is its −.
        control(3).performClick()
        until { quantity(0) == 2 }
        waitFor("$4.20")
        control(0).performClick()
        until { quantity(0) == 1 }
        typeQuantity("5")
        until { quantity(0) == 5 }
        waitFor("$8.70")
        val changes = server.requests().count { it.startsWith("PUT") }
        // "abc" sends no PUT, and "150" sends exactly one, hence changes + 1.
        typeQuantity("abc")
        typeQuantity("150")
        until { quantity(0) == 150 }
        assertEquals(changes + 1, server.requests().count { it.startsWith("PUT") })
        // 150 items show on the badge as the capped "99+".
        until { cartBadge() == listOf("99+") }
        // Index 9 is the second line's delete, which removes Arroz blanco.
        control(9).performClick()
        until { server.cart().getJSONArray("items").length() == 1 }
        waitGone("Arroz blanco")
        assertEquals(150, quantity(0))
        click("Realizar pedido")
        waitFor("Tu carrito está vacío")
        assertEquals("Harina de maíz x150", server.orders().getJSONObject(0).getString("product"))
        click("Cuenta")
        waitFor("Harina de maíz x150")
    }
}
