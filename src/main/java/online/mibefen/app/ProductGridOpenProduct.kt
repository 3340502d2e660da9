/*
 * Turns a product into a no-argument callback that passes its id to onProduct.
 */
package online.mibefen.app

internal class ProductGridOpenProduct(
    private val onProduct: (String) -> Unit,
    private val product: ProductUi
) : () -> Unit {

    override fun invoke() = onProduct(product.id)
}
