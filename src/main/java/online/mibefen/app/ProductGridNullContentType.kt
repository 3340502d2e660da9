/*
 * A function object that maps any item, including null, to null.
 */
package online.mibefen.app

/**
 * Ignores its argument and always returns null, whatever the item.
 */
object ProductGridNullContentType : (Any?) -> Any? {

    override fun invoke(item: Any?): Any? = null
}
