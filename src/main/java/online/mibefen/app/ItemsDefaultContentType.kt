package online.mibefen.app

// Default content type for lazy list items: none.
private object ItemsDefaultContentType : (Any?) -> Nothing? {
    /**
     * Every item gets the same null type, so item layouts can be reused across all items.
     */
    override fun invoke(item: Any?): Nothing? {
      return null
    }
}
