/*
 * Binds an API client and a product's id to addCart as a no-argument callback.
 */
package online.mibefen.app

internal class ProductGridAddToCart(
    private val api: ApiClient,
    private val product: ProductUi,
    private val onCart: () -> Unit
) : () -> Unit {

    override fun invoke() = addCart(api, product.id, onCart)
}
