package online.mibefen.app

import android.app.DownloadManager
import android.content.Context
import androidx.test.core.app.ApplicationProvider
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
        signIn("tienda@mercado.test", "tienda123")
        waitFor("Esta aplicación es exclusiva para clientes")
        assertEquals("", ApiClient(rule.activity).token)
    }
}
