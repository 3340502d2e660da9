package online.mibefen.app

/**
 * Ignores its argument and always returns null, whatever the item.
 */
object ProductGridNullKey : (Any?) -> Any? {

    override fun invoke(p1: Any?): Any? = null
}
