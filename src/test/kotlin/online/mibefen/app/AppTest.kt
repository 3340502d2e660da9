/*
 * Provides the base for the Robolectric UI tests. ServerRule starts MarketServer and points
 * serverUrl at it before the activity rule launches MainActivity, then stops it afterwards. The
 * helpers wait up to five seconds for texts, click and type by visible text, collect drawn texts
 * that the semantics tree lacks, and answer the photo picker. Subclasses call open, or signIn,
 * before touching signed-in tabs.
 */
package online.mibefen.app

import android.app.Activity
import android.content.Intent
import android.net.Uri
import androidx.compose.ui.layout.LayoutInfo
import androidx.compose.ui.test.SemanticsNodeInteraction
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextInput
import androidx.test.ext.junit.runners.AndroidJUnit4
import online.mibefen.stubs.MarketServer
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.rules.ExternalResource
import org.junit.rules.RuleChain
import org.junit.runner.RunWith
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import java.io.File

/** The server replacement for one test, with the app's server setting pointed at it before the activity starts. */
class ServerRule : ExternalResource() {
    val server = MarketServer()
    override fun before() {
        // serverUrl takes whatever address start returns.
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

    /**
     * waitUntil fails the test with a timeout if condition is still false after 5000 ms.
     */
    fun until(condition: () -> Boolean) = rule.waitUntil(5_000, condition)

    fun waitFor(text: String, substring: Boolean = false) = until { has(text, substring) }

    fun waitGone(text: String) = until { !has(text) }

    fun node(text: String, substring: Boolean = false): SemanticsNodeInteraction {
        waitFor(text, substring)
        // Several matches are allowed; the first one is used.
        return rule.onAllNodesWithText(text, substring)[0]
    }

    /** The texts drawn under a node, with or without semantics (the bottom bar clears its icons' semantics). */
    fun drawnTexts(node: LayoutInfo): List<String> {
        // Collects the String of each TextStringSimpleElement modifier through reflection on its
        // private text field. Text drawn from other elements is not collected.
        val texts = node.getModifierInfo().map { it.modifier }.filter { it.javaClass.simpleName == "TextStringSimpleElement" }
            .map { element -> element.javaClass.getDeclaredField("text").also { it.isAccessible = true }.get(element) as String }
        @Suppress("UNCHECKED_CAST")
        val children = node.javaClass.getMethod("getChildren\$ui_release").invoke(node) as List<LayoutInfo>
        return texts + children.flatMap { drawnTexts(it) }
    }

    /**
     * Returns the texts drawn on the Carrito tab other than its label, for example listOf("99+").
     */
    fun cartBadge() = drawnTexts(node("Carrito").fetchSemanticsNode().layoutInfo) - "Carrito"

    /** Answers the photo picker that the app has just opened with a file holding these bytes. */
    fun pickPhoto(bytes: ByteArray): File {
        val file = File.createTempFile("pago", ".png").apply { writeBytes(bytes) }
        val shadow = shadowOf(rule.activity)
        // Takes the next activity started for a result and checks that it is a GET_CONTENT picker
        // before answering it.
        val started = shadow.nextStartedActivityForResult
        assertEquals(Intent.ACTION_GET_CONTENT, started.intent.action)
        // Replies RESULT_OK with a file URI for the temporary file.
        shadow.receiveResult(started.intent, Activity.RESULT_OK, Intent().setData(Uri.fromFile(file)))
        return file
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
        // Waits until the sign-in button disappears, so the tab is tapped only after sign-in has
        // finished.
        waitGone("Ingresar")
        click(tab)
    }
}
