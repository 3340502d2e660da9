/*
 * Waits until seeded products are shown, then prints every non-blank text in the unmerged
 * semantics tree and draws the root view into a PNG. The fixed window size in Config gives the
 * view the width and height that the bitmap is created from.
 */
package online.mibefen.app

import android.graphics.Bitmap
import android.graphics.Canvas
import androidx.compose.ui.platform.ViewRootForTest
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.compose.ui.test.onRoot
import org.junit.Test
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import java.io.File

/**
 * The start (README): MainActivity under Robolectric against the server replacement from stubs/. Prints the texts
 * of the first screen and writes its screenshot to target/start.png. Run alone: mvn test -Dtest=StartApp
 */
@Config(qualifiers = "w411dp-h891dp")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class StartApp : AppTest() {
    /**
     * Collects depth-first: a node's own Text values, then its editable text, then its children's,
     * so the printed order follows the tree.
     */
    private fun texts(node: SemanticsNode): List<String> =
        (node.config.getOrNull(SemanticsProperties.Text).orEmpty().map { it.text } +
            listOfNotNull(node.config.getOrNull(SemanticsProperties.EditableText)?.text)) +
            node.children.flatMap { texts(it) }

    @Test
    fun start() {
        waitFor("🛒 Víveres")
        waitFor("Harina de maíz")
        Thread.sleep(1_000)
        rule.waitForIdle()
        val root = rule.onRoot(useUnmergedTree = true).fetchSemanticsNode()
        println("First screen:")
        texts(root).filter { it.isNotBlank() }.forEach { println("  $it") }
        // root.root is the Compose owner. Cast to ViewRootForTest, it exposes the Android view
        // that draw renders into the bitmap.
        val view = (root.root as ViewRootForTest).view
        val shot = Bitmap.createBitmap(view.width, view.height, Bitmap.Config.ARGB_8888).also { view.draw(Canvas(it)) }
        File("target/start.png").outputStream().use { shot.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("Screenshot: target/start.png")
    }
}
