/*
 * Turns an item-based key function into an index lookup on items.
 */
package online.mibefen.app

class ProductGridKey(
    private val key: (Any) -> Any,
    private val items: List<Any>
) : (Int) -> Any {

    override fun invoke(index: Int): Any = key(items[index])
}
