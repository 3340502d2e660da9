package online.mibefen.app

class ItemContentTypeFunction(
    private val contentType: (Any?) -> Any?,
    private val items: List<*>
) : (Int) -> Any? {

    /**
     * p1 must be a valid index into items, or items[p1] throws.
     */
    override fun invoke(p1: Int): Any? {
        return contentType(items[p1])
    }
}
