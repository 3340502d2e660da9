/*
 * Drives the account tab against MarketServer. The tests cover profile data and refresh, saving an
 * address with a map point, a name the server rejects, and a manual balance deposit with a photo.
 * Each test signs in through open, then checks both the texts on screen and the state the server
 * stored.
 */
package online.mibefen.app

import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import androidx.compose.ui.platform.ViewRootForTest
import androidx.compose.ui.test.assertIsNotEnabled
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.isDialog
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextClearance
import androidx.compose.ui.test.performTextInput
import androidx.core.view.children
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Test
import org.osmdroid.views.MapView
import org.osmdroid.views.overlay.MapEventsOverlay
import java.io.File

class AccountTest : AppTest() {
    /**
     * Finds a node that accepts text input and shows exactly this text.
     */
    private fun field(label: String) = rule.onNode(hasSetTextAction() and hasText(label))

    /**
     * Searches the view tree depth-first and returns the first MapView, or null if there is none.
     */
    private fun mapIn(v: View): MapView? = v as? MapView ?: (v as? ViewGroup)?.children?.firstNotNullOfOrNull { mapIn(it) }

    @Test
    fun profileStatsOrdersAndRefresh() {
        open("Cuenta")
        waitFor("cliente@mercado.test")
        waitFor("Ana Pérez")
        waitFor("5")
        node("Pedidos")
        for (i in 0 until 5) waitFor(server.orders().getJSONObject(i).getString("product"))
        // The server's name changes while the tab stays open, so the new name can only appear
        // after the refresh reloads the profile.
        server.setProfileName("Ana María Pérez")
        rule.onNodeWithContentDescription("Actualizar").performClick()
        waitFor("Ana María Pérez")
    }

    @Test
    fun addressAndMapPointAreSaved() {
        open("Cuenta")
        waitFor("cliente@mercado.test")
        waitFor("Falta seleccionar el punto GPS")
        waitFor("Pendiente")
        click("Ubicación exacta de entrega")
        field("Dirección").performTextInput("Av. Urdaneta 12, Caracas")
        waitFor("Sin punto GPS")
        // The map is an Android view inside the dialog's own window, so the search starts from the
        // dialog's root view, not the activity's.
        val root = rule.onNode(isDialog()).fetchSemanticsNode().root as ViewRootForTest
        val map = mapIn(root.view)!!
        // A synthetic ACTION_UP at the map's centre is handed straight to the MapEventsOverlay,
        // which skips normal touch dispatch.
        val tap = MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, map.width / 2f, map.height / 2f, 0)
        map.overlays.filterIsInstance<MapEventsOverlay>().single().onSingleTapConfirmed(tap, map)
        waitFor("📍 10.48", true)
        click("Guardar")
        waitGone("Editar perfil")
        waitFor("✓ Punto GPS configurado")
        waitFor("Lista")
        waitFor("Av. Urdaneta 12, Caracas")
        val p = server.profile()
        assertEquals("Av. Urdaneta 12, Caracas", p.getString("address"))
        // The 0.005-degree tolerance lets the tapped centre differ slightly from the expected
        // coordinates.
        assertEquals(10.4806, p.getDouble("latitude"), 0.005)
        assertEquals(-66.9036, p.getDouble("longitude"), 0.005)
    }

    @Test
    fun profileWithoutNameShowsTheServerError() {
        open("Cuenta")
        waitFor("cliente@mercado.test")
        rule.onNodeWithContentDescription("Editar").performClick()
        field("Nombre").performTextClearance()
        click("Guardar")
        waitFor("Indica tu nombre")
        // The rejected save leaves the stored name unchanged.
        assertEquals("Ana Pérez", server.profile().getString("name"))
    }

    @Test
    fun manualDepositNeedsPhotoAndIsListedAsPending() {
        open("Cuenta")
        waitFor("$25.50")
        waitFor("Bs. 930.75")
        click("+ Agregar saldo")
        type("Monto en USD", "12.5")
        type("Referencia bancaria", "REF-7781")
        // The send button stays disabled until a photo is attached, even though amount and
        // reference are filled in.
        node("Enviar pago manual").assertIsNotEnabled()
        click("Adjuntar foto del pago")
        val png = pickPhoto(File("stubs/img/qr.png").readBytes())
        waitFor("Foto del pago lista")
        click("Enviar pago manual")
        waitFor("Recarga enviada para revisión")
        click("Cerrar")
        click("Historial de recargas")
        waitFor("$12.50 · Ref. REF-7781")
        waitFor("pendiente · ", true)
        val d = server.deposits().getJSONObject(0)
        assertEquals("pendiente", d.getString("status"))
        // The bytes stored under the deposit's proof_url must match the picked file byte for byte.
        assertArrayEquals(png.readBytes(), server.uploads()[d.getString("proof_url")])
    }
}
