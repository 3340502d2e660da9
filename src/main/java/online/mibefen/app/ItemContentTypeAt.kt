package online.mibefen.app

private class ItemContentTypeAt(
    private val contentType: (Any?) -> Any?,
    private val items: List<Any?>
) : (Int) -> Any? {
    /**
     * Maps an index to its item's content type; i must be within items.
     */
    override fun invoke(i: Int): Any? {
        return contentType(items[i])
    }
}
