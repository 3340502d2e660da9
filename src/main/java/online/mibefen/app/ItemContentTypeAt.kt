package online.mibefen.app

private class ItemContentTypeAt(
    private val contentType: Function1<Any?, Any?>,
    private val items: List<Any?>
) : Function1<Int, Any?> {
    /**
     * Maps an index to its item's content type; i must be within items.
     */
    override fun invoke(i: Int): Any? {
        return contentType.invoke(items[i])
    }
}
