/*
 * Covers the Apps tab. It sends an access payment with a reference and a photo, handles a failed
 * upload, and, once the server approves access, opens an app in AppPlayerActivity. It then checks
 * that the app's CocosPlayWebView loads the app URL and is destroyed with the activity.
 */
package online.mibefen.app

import android.view.View
import android.view.ViewGroup
import androidx.compose.ui.test.assertIsEnabled
import androidx.compose.ui.test.assertIsNotEnabled
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.performClick
import androidx.core.view.children
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import java.io.File

class AppsTest : AppTest() {
    /**
     * The same bytes are compared later with what the server stored.
     */
    private val photo = File("stubs/img/qr.png").readBytes()

    /**
     * Searches the view tree depth-first and returns the first CocosPlayWebView, or null.
     */
    private fun webViewIn(v: View): CocosPlayWebView? =
        v as? CocosPlayWebView ?: (v as? ViewGroup)?.children?.firstNotNullOfOrNull { webViewIn(it) }

    private fun attach(bytes: ByteArray) {
        click("Adjuntar foto del pago")
        pickPhoto(bytes)
        waitFor("Foto del pago lista")
    }

    @Test
    fun accessPaymentIsSentForReviewAndAccessStaysInactive() {
        open("Apps")
        listOf("$5.00 · Bs. 182.50 al mes", "Banco: Banco de Venezuela", "Titular: Mercado C.A.").forEach { waitFor(it) }
        rule.onNodeWithContentDescription("QR de pago").assertExists()
        type("Referencia bancaria", "123")
        attach(photo)
        // A three-character reference leaves the button disabled even with a photo attached.
        // Typing appends, so the next step makes the reference "123456".
        node("Enviar pago").assertIsNotEnabled()
        type("Referencia bancaria", "456")
        click("Enviar pago")
        waitFor("Pago enviado para revisión")
        val payment = server.accessPayments().getJSONObject(0)
        assertEquals("pendiente" to "123456", payment.getString("status") to payment.getString("reference"))
        assertArrayEquals(photo, server.uploads()[payment.getString("proof_url")])
        assertFalse(server.access().getBoolean("active"))
        waitFor("Activar acceso")
        assertFalse(has("Sumas rápidas"))
    }

    @Test
    fun failedUploadShowsItsErrorAndSendsNoPayment() {
        open("Apps")
        type("Referencia bancaria", "123456")
        // An empty image makes the upload fail. No payment is recorded, and the button is enabled
        // again for another try.
        attach(ByteArray(0))
        click("Enviar pago")
        waitFor("La imagen está vacía")
        assertEquals(0, server.accessPayments().length())
        node("Enviar pago").assertIsEnabled()
    }

    @Test
    fun approvedAccessListsAppsThatOpenInAWebViewDestroyedOnClose() {
        open("Apps")
        type("Referencia bancaria", "123456")
        attach(photo)
        click("Enviar pago")
        waitFor("Pago enviado para revisión")
        server.approveAccessPayment()
        // Leaving the tab and coming back reloads it, so the approval shows up.
        click("Inicio")
        click("Apps")
        listOf("Sumas rápidas", "Memoria de colores", "Sopa de letras").forEach { waitFor(it) }
        rule.onAllNodesWithText("Abrir")[0].performClick()
        val intent = shadowOf(rule.activity).nextStartedActivity
        val url = "$serverUrl/apps/a1/index.html"
        assertEquals(url, intent.getStringExtra("url"))
        // Robolectric only records the started intent, so the player activity is built by hand
        // from that intent.
        val player = Robolectric.buildActivity(AppPlayerActivity::class.java, intent).setup()
        rule.waitForIdle()
        val webView = webViewIn(player.get().window.decorView)!!
        assertEquals(url, shadowOf(webView).lastLoadedUrl)
        // Running the lifecycle through destroy must also destroy the WebView.
        player.pause().stop().destroy()
        rule.waitForIdle()
        assertTrue(shadowOf(webView).wasDestroyCalled())
    }
}
