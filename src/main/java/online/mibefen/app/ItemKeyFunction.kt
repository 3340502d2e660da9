package online.mibefen.app

class ItemKeyFunction(
    private val key: (Any?) -> Any?,
    private val items: List<*>
) : (Int) -> Any? {

    /**
     * index must be a valid index into items, or items[index] throws.
     */
    override fun invoke(index: Int): Any? {
        return key(items[index])
    }
}
