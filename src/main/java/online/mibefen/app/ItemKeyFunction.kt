package online.mibefen.app

class ItemKeyFunction(
    private val key: (Any?) -> Any?,
    private val items: List<*>
) : (Int) -> Any? {

    /**
     * p1 must be a valid index into items, or items[p1] throws.
     */
    override fun invoke(p1: Int): Any? {
        return key(items[p1])
    }
}
