/*
 * Tests the order actions on the account tab: live tracking with and without a courier or GPS,
 * feedback verdicts, chat, digital content and refund requests. act finds the action button inside
 * the card that shows an order's product text. Assertions check both the screen and the server's
 * stored order.
 */
package online.mibefen.app

import android.content.Intent
import androidx.compose.ui.test.assertIsEnabled
import androidx.compose.ui.test.assertIsNotEnabled
import androidx.compose.ui.test.hasAnyAncestor
import androidx.compose.ui.test.hasAnyChild
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.performClick
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf

class OrdersTest : AppTest() {
    /**
     * The product texts as shown; the variable names match the server order ids used below.
     */
    private val o2 = "Jugo de naranja x2"
    private val o3 = "Café molido x2"
    private val o4 = "Piña dorada x1, Mango x4"

    private fun act(label: String, product: String) {
        waitFor(product)
        // The button must be the only node with this label that has an ancestor with a child
        // showing product.
        rule.onNode(hasText(label) and hasAnyAncestor(hasAnyChild(hasText(product)))).performClick()
    }

    /**
     * The number of ✓ marks equals the number of completed tracking steps.
     */
    private fun ticks() = rule.onAllNodesWithText("✓").fetchSemanticsNodes().size

    /**
     * Counts the tracking requests the server received for order o3.
     */
    private fun tracking() = server.requests().count { it == "GET /api/customer/orders/o3/tracking" }

    @Test
    fun trackingShowsCourierGpsAndRefreshesWhileOpen() {
        open("Cuenta")
        act("Seguimiento", o3)
        waitFor("Carlos Ruiz · Moto")
        listOf("📦 Pedido recibido", "🏪 Delivery asignado / recogido", "🛵 En camino hacia ti", "✅ Pedido entregado",
            "Valoración: ★ 4.8", "GPS: 10.491016, -66.902061").forEach { assertTrue(it, has(it)) }
        assertEquals(3, ticks())
        click("Ver ubicación en Google Maps")
        val maps = shadowOf(rule.activity).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, maps.action)
        assertTrue(maps.dataString!!.startsWith("geo:10.491016,-66.902061"))
        // Moving o3 to step 4 shows up only once the polling refresh runs, after the clock
        // advances 5000 ms.
        server.setOrderStep("o3", 4)
        rule.mainClock.advanceTimeBy(5_000)
        rule.waitUntil(5_000) { ticks() == 4 }
        click("Cerrar")
        rule.waitForIdle()
        // Once the dialog closes, 10 more seconds bring no new tracking requests, so polling stops
        // together with the dialog.
        val seen = tracking()
        rule.mainClock.advanceTimeBy(10_000)
        rule.waitForIdle()
        assertEquals(seen, tracking())
    }

    @Test
    fun trackingWithoutCourierWithoutGpsAndWithProof() {
        open("Cuenta")
        act("Seguimiento", "Arroz blanco x2, Harina de maíz x3")
        waitFor("Aún no hay un delivery asignado", true)
        click("Cerrar")
        act("Seguimiento", o2)
        waitFor("Luis Gómez · Moto")
        assertFalse(has("Ver ubicación en Google Maps"))
        click("Cerrar")
        act("Seguimiento", o4)
        waitFor("Comprobante de entrega")
    }

    @Test
    fun feedbackConformIsSentButShortComplaintIsNot() {
        open("Cuenta")
        act("Opinar", o4)
        click("Tengo un reclamo")
        type("Mensaje", "Tarde")
        node("Enviar opinión").assertIsNotEnabled()
        click("Todo conforme")
        node("Enviar opinión").assertIsEnabled().performClick()
        waitGone("¿Cómo llegó tu pedido?")
        assertEquals("conform", server.order("o4").getString("feedback"))
    }

    @Test
    fun feedbackGivenMeanwhileShowsTheServerError() {
        open("Cuenta")
        act("Opinar", o4)
        // A second ApiClient sends feedback behind the open dialog. The dialog's later complaint
        // is rejected, the dialog stays open and the stored verdict stays conform.
        ApiClient(rule.activity).request("POST", "/api/customer/orders/o4/feedback", JSONObject().put("verdict", "conform"), true) { _, _, _ -> }
        rule.waitUntil(5_000) { server.order("o4").getString("feedback") == "conform" }
        click("Tengo un reclamo")
        type("Mensaje", "Faltó un mango en la bolsa")
        click("Enviar opinión")
        waitFor("Ya enviaste tu opinión")
        assertTrue(has("¿Cómo llegó tu pedido?"))
        assertEquals("conform", server.order("o4").getString("feedback"))
    }

    @Test
    fun chatDigitalContentAndRefund() {
        open("Cuenta")
        act("Chat", o3)
        waitFor("¡Hola Ana!", true)
        type("Escribe un mensaje", "¿Cuánto falta?")
        click("Enviar")
        waitFor("Tú")
        assertTrue(has("¿Cuánto falta?"))
        // Index 1 is the sent message, following the first one already in the chat.
        assertEquals("¿Cuánto falta?", server.messages("o3").getJSONObject(1).getString("text"))
        click("Cerrar")
        act("Contenido", "Tarjeta de regalo $10")
        waitFor("REGALO-4821-XK", true)
        click("Cerrar")
        act("Reembolso", o2)
        type("Motivo", "Llegó caliente")
        click("Enviar solicitud")
        waitFor("Estado del reembolso: pendiente")
        assertEquals("pendiente", server.order("o2").getString("refund_status"))
        click("Cerrar")
        // After the dialog closes, the order card shows the pending refund.
        waitFor("Reembolso: pendiente")
    }
}
