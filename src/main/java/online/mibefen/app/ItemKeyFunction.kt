package online.mibefen.app

class ItemKeyFunction(
    private val key: Function1<Any?, Any?>,
    private val items: List<*>
) : Function1<Int, Any?> {

    /**
     * p1 must be a valid index into items, or items[p1] throws.
     */
    override fun invoke(p1: Int): Any? {
        return key.invoke(items[p1])
    }
}
