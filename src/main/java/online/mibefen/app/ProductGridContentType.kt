/*
 * Turns an item-based content-type function into the index-based form that lazy layouts call.
 */
package online.mibefen.app

class ProductGridContentType(
    private val contentType: (Any) -> Any?,
    private val items: List<Any>
) : (Int) -> Any? {

    override fun invoke(index: Int): Any? = contentType(items[index])
}
