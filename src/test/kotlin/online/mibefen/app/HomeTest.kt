/*
 * Checks the home screen: the banner and top stores, category chips that toggle a filter, the
 * all-categories list, name search across categories, and the offers card. Tests run without
 * signing in.
 */
package online.mibefen.app

import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.test.assertIsNotSelected
import androidx.compose.ui.test.assertIsSelected
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.performTextInput
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test

class HomeTest : AppTest() {
    /**
     * Counts the nodes whose text equals this text exactly.
     */
    private fun count(text: String) = rule.onAllNodesWithText(text).fetchSemanticsNodes().size

    /**
     * onNode requires exactly one text field on screen.
     */
    private fun search(query: String) = rule.onNode(hasSetTextAction()).performTextInput(query)

    @Test
    fun homeShowsBannerCategoriesAndTopStores() {
        waitFor("Todo lo bueno, más cerca de ti")
        waitFor("Frutería El Sol")
        click("🥤 Bebidas")
        waitFor("Quitar filtro")
        node("🥤 Bebidas").assertIsSelected()
        // Tapping the selected chip again removes the filter.
        click("🥤 Bebidas")
        waitGone("Quitar filtro")
        node("🥤 Bebidas").assertIsNotSelected()
        click("Ver todas")
        click("🍍 Frutas")
        waitFor("Ver todas")
        // After a category is picked from the full list, no Cerrar button remains and that chip is
        // selected.
        assertFalse(has("Cerrar"))
        node("🍍 Frutas").assertIsSelected()
    }

    @Test
    fun categoryFilterShowsOnlyItsProductsAndClears() {
        waitFor("Arroz blanco")
        click("🍍 Frutas")
        waitFor("Quitar filtro")
        listOf("Piña dorada", "Mango", "Cambur").forEach { waitFor(it) }
        assertFalse(has("Arroz blanco"))
        click("Quitar filtro")
        waitFor("Arroz blanco")
        click("🍍 Frutas")
        click("Ver todas las categorías")
        waitFor("Arroz blanco")
        click("🍍 Frutas")
        search("Arroz")
        // This one button clears both the category and the search text, which the empty
        // EditableText check confirms.
        click("Quitar todos los filtros")
        waitFor("Ver productos")
        assertFalse(has("Quitar filtro"))
        assertEquals("", rule.onNode(hasSetTextAction()).fetchSemanticsNode().config[SemanticsProperties.EditableText].text)
    }

    @Test
    fun searchShowsNameMatchesAcrossCategories() {
        waitFor("Arroz blanco")
        search("jugo")
        waitFor("Resultados para “jugo”")
        // Only the two products whose names contain "jugo" remain.
        waitFor("2 productos")
        waitFor("Jugo de naranja")
        waitFor("Jugo de parchita")
        assertFalse(has("Arroz blanco"))
        search("zzz")
        waitFor("0 productos")
        click("Quitar todos los filtros")
        waitFor("Arroz blanco")
    }

    @Test
    fun offersCardTogglesTheOffersGrid() {
        waitFor("Piña dorada")
        assertEquals(1, count("Piña dorada"))
        // The leading space is part of the label, since matching is exact.
        click(" Ver ofertas")
        waitFor(" Ocultar ofertas")
        // Opening the offers grid shows Piña dorada a second time, while Mango appears only once.
        assertEquals(2, count("Piña dorada"))
        assertEquals(1, count("Mango"))
        click(" Ocultar ofertas")
        waitFor(" Ver ofertas")
        assertEquals(1, count("Piña dorada"))
    }
}
