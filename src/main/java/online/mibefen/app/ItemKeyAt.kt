package online.mibefen.app

private class ItemKeyAt(
    private val key: Function1<Any?, Any?>,
    private val items: List<Any?>
) : Function1<Int, Any?> {
    /**
     * Maps an index to its item's key; i must be within items.
     */
    override fun invoke(i: Int): Any? {
        return key.invoke(items[i])
    }
}
