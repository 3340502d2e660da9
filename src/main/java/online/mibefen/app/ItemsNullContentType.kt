/*
 * Content-type function that returns null for every item.
 */
package online.mibefen.app

object ItemsNullContentType : (Any?) -> Nothing? {

    override fun invoke(item: Any?): Nothing? {
        return null
    }
}
