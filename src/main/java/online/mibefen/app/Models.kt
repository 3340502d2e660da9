/*
 * Plain UI records built from the server's JSON, with helpers that turn a JSON array into a list
 * of objects and each object into a record. Missing fields become empty strings, 0.0 or 0, so
 * parsing never fails on a missing key.
 */
package online.mibefen.app

import org.json.JSONArray
import org.json.JSONObject

/**
 * `comparePrice` is 0.0 when the server omits it, which keeps the product out of the offers filter
 * (`comparePrice > price`).
 */
data class ProductUi(
    val id: String,
    val name: String,
    val price: Double,
    val comparePrice: Double,
    val image: String,
    val categoryId: String,
)

data class CartUi(val id: String, val name: String, val image: String, val price: Double, val quantity: Int)

data class CategoryUi(val id: String, val name: String, val icon: String)

data class VendorUi(val id: String, val name: String, val logo: String, val rating: Double)

/** The objects of a JSON array; a missing array gives an empty list. */
fun JSONArray?.objects(): List<JSONObject> = if (this == null) emptyList() else (0 until length()).map { getJSONObject(it) }

/**
 * Keys are read in snake case ("compare_price", "category_id"), and each maps to the matching
 * constructor argument by position.
 */
fun JSONObject.toProduct() = ProductUi(
    optString("id"), optString("name"), optDouble("price", 0.0), optDouble("compare_price", 0.0),
    optString("image"), optString("category_id"),
)

fun JSONObject.toCartLine() =
    CartUi(optString("id"), optString("name"), optString("image"), optDouble("price", 0.0), optInt("quantity"))

fun JSONObject.toCategory() = CategoryUi(optString("id"), optString("name"), optString("icon"))

fun JSONObject.toVendor() = VendorUi(optString("id"), optString("name"), optString("logo"), optDouble("rating", 0.0))
