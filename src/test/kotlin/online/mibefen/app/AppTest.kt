package online.mibefen.app

import androidx.compose.ui.test.SemanticsNodeInteraction
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextInput
import androidx.test.ext.junit.runners.AndroidJUnit4
import online.mibefen.stubs.MarketServer
import org.junit.Rule
import org.junit.rules.ExternalResource
import org.junit.rules.RuleChain
import org.junit.runner.RunWith
import org.robolectric.annotation.Config

/** The server replacement for one test, with the app's server setting pointed at it before the activity starts. */
class ServerRule : ExternalResource() {
    val server = MarketServer()
    override fun before() {
        serverUrl = server.start()
    }
    override fun after() = server.stop()
}

/** Runs MainActivity against the server replacement, on a screen tall enough to show whole lists. */
@RunWith(AndroidJUnit4::class)
@Config(qualifiers = "w411dp-h2400dp")
abstract class AppTest {
    private val stub = ServerRule()
    val rule = createAndroidComposeRule<MainActivity>()
    val server: MarketServer get() = stub.server

    @get:Rule
    val chain: RuleChain = RuleChain.outerRule(stub).around(rule)

    fun has(text: String, substring: Boolean = false) =
        rule.onAllNodesWithText(text, substring).fetchSemanticsNodes().isNotEmpty()

    fun waitFor(text: String, substring: Boolean = false) = rule.waitUntil(5_000) { has(text, substring) }

    fun waitGone(text: String) = rule.waitUntil(5_000) { !has(text) }

    fun node(text: String, substring: Boolean = false): SemanticsNodeInteraction {
        waitFor(text, substring)
        return rule.onAllNodesWithText(text, substring)[0]
    }

    fun click(text: String) = node(text).performClick()

    fun type(field: String, text: String) = node(field).performTextInput(text)

    fun signIn(email: String = "cliente@mercado.test", password: String = "cliente123") {
        click("Cuenta")
        type("Correo", email)
        type("Contraseña", password)
        click("Ingresar")
    }

    /** Signs the customer in and opens a tab of the bottom bar. */
    fun open(tab: String) {
        signIn()
        waitGone("Ingresar")
        click(tab)
    }
}
