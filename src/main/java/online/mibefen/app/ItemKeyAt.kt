package online.mibefen.app

private class ItemKeyAt(
    private val key: (Any?) -> Any?,
    private val items: List<Any?>
) : (Int) -> Any? {
    /**
     * Maps an index to its item's key; index must be within items.
     */
    override fun invoke(index: Int): Any? {
        return key(items[index])
    }
}
