/*
 * Checks sign-in, sign-out, refused sign-ins and the update offer against the in-process server's
 * seeded accounts.
 */
package online.mibefen.app

import android.app.DownloadManager
import android.content.Context
import org.junit.Assert.assertEquals
import org.junit.Test
import org.robolectric.Shadows.shadowOf

class SignInTest : AppTest() {
    @Test
    fun customerSignsInAndOut() {
        signIn()
        waitFor("Ana Pérez")
        waitFor("cliente@mercado.test")
        click("Cerrar sesión")
        waitFor("Explora por categoría")
        click("Cuenta")
        waitFor("Inicia sesión para continuar")
    }

    @Test
    fun wrongPasswordShowsTheServerError() {
        signIn(password = "otra")
        waitFor("Correo o contraseña incorrectos")
    }

    @Test
    fun nonCustomerAccountIsRefused() {
        // The vendor's credentials are valid on the server, so the refusal comes from the app, and
        // its stored token must stay empty.
        signIn("tienda@mercado.test", "tienda123")
        waitFor("Esta aplicación es exclusiva para clientes")
        assertEquals("", ApiClient(rule.activity).token)
    }

    @Test
    fun newBuildIsOfferedOnceAndDownloaded() {
        // The update is published before recreating, so the restarted activity's update request
        // already returns build-2.
        server.publishUpdate("build-2", "/downloads/tienda.apk")
        rule.activityRule.scenario.recreate()
        click("Descargar")
        val downloads = rule.activity.getSystemService(Context.DOWNLOAD_SERVICE) as DownloadManager
        assertEquals(1, shadowOf(downloads).requestCount)
        assertEquals("${serverUrl}/downloads/tienda.apk", shadowOf(shadowOf(downloads).getRequest(0)).uri.toString())
        val stored = rule.activity.getSharedPreferences("app_updates", 0).getString("customer_fingerprint", "")
        assertEquals("build-2", stored)
        rule.activityRule.scenario.recreate()
        // Three update requests are the first launch plus two recreations. The second recreation
        // must offer nothing, because build-2 is already stored.
        until { server.requests().count { it == "GET /api/app/update" } == 3 }
        waitFor("Explora por categoría")
        assertEquals(false, has("Nueva versión disponible"))
    }
}
