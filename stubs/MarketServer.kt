/**
 * A small working replacement of the marketplace's server ("Mercado"), which can't be had here.
 *
 * The tests and the start (see README) run it in-process on 127.0.0.1. It answers the same JSON API as the real server
 * (paths, fields, Spanish error messages) and really keeps its state in memory: sessions, cart, orders, chat
 * messages, feedback, refunds, profile, wallet deposits, access payments and uploads are stored and read back.
 * The seed data is small but realistic. What the store, the couriers and the admins would do on the real server
 * (approving payments, moving an order on, publishing an update) only happens through the test-side actions below.
 */
package online.mibefen.stubs

import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import org.json.JSONArray
import org.json.JSONObject
import java.io.File
import java.net.InetSocketAddress
import java.time.LocalDateTime
import java.time.format.DateTimeFormatter
import java.util.UUID

class MarketServer(private val port: Int = 0) {
    private class ApiError(val code: Int, message: String) : Exception(message)
    private class Reply(val code: Int, val type: String, val bytes: ByteArray)
    private class Category(val id: String, val name: String, val icon: String)
    private class Store(val id: String, val name: String, val logo: String, val rating: Double)
    private class Account(val password: String, val role: String, val name: String)
    private class App(val id: String, val name: String, val description: String)
    private class Line(val id: String, val productId: String, var quantity: Int)
    private class Product(
        val id: String, val name: String, val price: Double, val comparePrice: Double, val categoryId: String,
        val stock: Int, val description: String, val tags: List<String>, val images: List<String>, val storeId: String,
    )

    // ---- seed data ----
    private val accounts = mapOf(
        "cliente@mercado.test" to Account("cliente123", "CUSTOMER", "Ana Pérez"),
        "tienda@mercado.test" to Account("tienda123", "VENDOR", "Bodega Central"),
    )
    private val customerEmail = "cliente@mercado.test"
    private val categories = listOf(
        Category("c1", "Víveres", "🛒"), Category("c2", "Bebidas", "🥤"),
        Category("c3", "Frutas", "🍍"), Category("c4", "Hogar", "🏠"),
    )
    private val stores = listOf(
        Store("s1", "Bodega Central", "/img/s1.png", 4.8), Store("s2", "Frutería El Sol", "/img/s2.png", 4.6),
    )
    private val products = listOf(
        p("p1", "Harina de maíz", 1.5, 1.8, "c1", 40, "Harina precocida de maíz blanco, 1 kg. Ideal para arepas.", "arepas,maíz", "p1a,p1b", "s1"),
        p("p2", "Arroz blanco", 1.2, 0.0, "c1", 35, "Arroz de grano largo tipo I, 1 kg.", "arroz,grano,1 kg", "p2a,p2b", "s1"),
        p("p3", "Café molido", 4.5, 5.2, "c1", 20, "Café tostado y molido, 500 g, aroma intenso.", "café,desayuno", "p3a,p3b,p1a", "s1"),
        p("p4", "Aceite de girasol", 3.8, 0.0, "c1", 0, "Aceite de girasol, botella de 1 litro.", "aceite,cocina", "p4a,p4b", "s1"),
        p("p5", "Jugo de naranja", 2.0, 0.0, "c2", 15, "Jugo natural de naranja, 1 litro, sin azúcar.", "jugo,natural", "p1b,p4a", "s2"),
        p("p6", "Jugo de parchita", 2.2, 2.6, "c2", 12, "Jugo de parchita recién hecho, 1 litro.", "jugo,natural,parchita", "p1a,p4a,p1b", "s2"),
        p("p7", "Agua mineral", 0.9, 0.0, "c2", 50, "Agua mineral sin gas, 1,5 litros.", "agua,sin gas", "p2a,p4b", "s1"),
        p("p8", "Refresco de cola", 1.6, 0.0, "c2", 30, "Refresco sabor cola, 2 litros.", "refresco,fiesta", "p3b,p4b", "s1"),
        p("p9", "Piña dorada", 2.5, 3.0, "c3", 10, "Piña dorada, dulce y jugosa.", "fruta,tropical", "p1a,p4a", "s2"),
        p("p10", "Mango", 0.8, 0.0, "c3", 60, "Mango de hilacha maduro, por unidad.", "fruta,tropical,temporada", "p1b,p4a,p1a", "s2"),
        p("p11", "Cambur", 0.5, 0.0, "c3", 80, "Cambur titiaro, por unidad.", "fruta,merienda", "p1a,p2b", "s2"),
    )
    private val apps = listOf(
        App("a1", "Sumas rápidas", "Practica el cálculo mental con sumas contra reloj."),
        App("a2", "Memoria de colores", "Repite la secuencia de colores sin equivocarte."),
        App("a3", "Sopa de letras", "Encuentra las palabras escondidas en la cuadrícula."),
    )
    private val statuses = listOf("", "Pedido recibido", "Delivery asignado", "En camino", "Entregado")

    // ---- state ----
    private val counters = HashMap<String, Int>()
    private val sessions = HashMap<String, String>()
    private val cartLines = ArrayList<Line>()
    private val orderList = ArrayList<JSONObject>()
    private val digital = HashMap<String, String>()
    private val chats = HashMap<String, JSONArray>()
    private val notificationList = ArrayList<JSONObject>()
    private val depositList = ArrayList<JSONObject>()
    private val paymentList = ArrayList<JSONObject>()
    private val uploadStore = LinkedHashMap<String, ByteArray>()
    private val log = ArrayList<String>()
    private var name = "Ana Pérez"
    private var address = ""
    private var latitude: Double? = null
    private var longitude: Double? = null
    private val balanceUsd = 25.5
    private val balanceVes = 930.75
    private var accessUntil: LocalDateTime? = null
    private var updateFingerprint = ""
    private var updateUrl = ""
    private var server: HttpServer? = null

    init {
        fun courier(name: String, vehicle: String, rating: Double, at: String) =
            obj("name" to name, "vehicle" to vehicle, "rating" to rating, "updated_at" to at)
        addOrder("Arroz blanco x2, Harina de maíz x3", 6.9, 1, "2026-12-15 13:20")
        addOrder("Jugo de naranja x2", 4.0, 2, "2026-12-15 13:00", courier("Luis Gómez", "Moto", 4.6, "2026-12-15 13:05"))
        addOrder("Café molido x2", 9.0, 3, "2026-12-15 12:15", courier("Carlos Ruiz", "Moto", 4.75, "2026-12-15 12:50")
            .put("latitude", 10.491016).put("longitude", -66.902061))
        addOrder("Piña dorada x1, Mango x4", 5.7, 4, "2026-12-12 18:05",
            courier("María Torres", "Bicicleta", 4.9, "2026-12-12 18:40").put("latitude", 10.4961).put("longitude", -66.8983),
            "/img/proof.png")
        addOrder("Tarjeta de regalo $10", 10.0, 4, "2026-12-13 09:40").put("digital", true)
        digital["o5"] = "Código: REGALO-4821-XK\nCanjéalo en la sección Monedero antes del 31/12/2027."
        chats["o3"] = JSONArray().put(message("store", "¡Hola Ana! Tu pedido va en camino, llega en 15 minutos.", "2026-12-15 12:52"))
        note("Bienvenida a Mercado", "Gracias por registrarte. Explora las tiendas cerca de ti.", "2026-12-10 08:00")
        note("Ofertas de la semana", "Café molido y Piña dorada con descuento hasta el domingo.", "2026-12-14 09:00")
        note("Tu pedido va en camino", "Carlos Ruiz lleva tu pedido o3.", "2026-12-15 12:50")
    }

    private fun p(id: String, name: String, price: Double, compare: Double, cat: String, stock: Int, desc: String,
                  tags: String, imgs: String, store: String) =
        Product(id, name, price, compare, cat, stock, desc, tags.split(","), imgs.split(",").map { "/img/$it.png" }, store)

    private fun addOrder(product: String, total: Double, step: Int, at: String, delivery: JSONObject = JSONObject(),
                         proof: String = "") =
        obj("id" to next("o"), "product" to product, "total" to total, "status" to statuses[step], "step" to step,
            "digital" to false, "delivery" to delivery, "delivery_proof" to proof, "feedback" to "", "feedback_message" to "",
            "refund_status" to "", "refund_reason" to "", "created_at" to at).also { orderList += it }

    private fun message(from: String, text: String, at: String = now()) =
        obj("from" to from, "text" to text, "created_at" to at)
    private fun note(title: String, body: String, at: String) =
        notificationList.add(obj("id" to next("n"), "title" to title, "body" to body, "created_at" to at))

    // ---- lifecycle ----
    /** Starts listening on 127.0.0.1 and answers the base URL, e.g. `http://127.0.0.1:41234`. */
    fun start(): String {
        System.getProperties().putIfAbsent("sun.net.httpserver.nodelay", "true") // else ~40 ms per answer (Nagle)
        val s = HttpServer.create(InetSocketAddress("127.0.0.1", port), 0)
        s.createContext("/") { serve(it) }
        s.start()
        server = s
        return "http://127.0.0.1:${s.address.port}"
    }

    fun stop() { server?.stop(0); server = null }

    // ---- test-side accessors (copies) ----
    @Synchronized fun cart(): JSONObject = cartJson()
    @Synchronized fun order(id: String): JSONObject = copy(findOrder(id))
    @Synchronized fun orders(): JSONArray = newestFirst(orderList)
    @Synchronized fun profile(): JSONObject = profileJson()
    @Synchronized fun deposits(): JSONArray = newestFirst(depositList)
    @Synchronized fun accessPayments(): JSONArray = newestFirst(paymentList)
    @Synchronized fun access(): JSONObject = accessJson()
    @Synchronized fun messages(orderId: String): JSONArray = JSONArray(chat(findOrder(orderId)).toString())
    @Synchronized fun notifications(): JSONArray = newestFirst(notificationList)
    /** Uploaded files by their URL ("/uploads/1.png"). */
    @Synchronized fun uploads(): Map<String, ByteArray> = LinkedHashMap(uploadStore)
    /** Every request seen, as "METHOD /path". */
    @Synchronized fun requests(): List<String> = log.toList()

    // ---- test-side actions (the server never does these by itself) ----
    /** Approves the newest pending access payment: access becomes active for 30 days. */
    @Synchronized fun approveAccessPayment() {
        val pay = paymentList.lastOrNull { it.getString("status") == "pendiente" } ?: error("No hay pagos de acceso pendientes")
        pay.put("status", "aprobado")
        accessUntil = LocalDateTime.now().plusDays(30)
    }

    /** Moves an order to step 1..4; optionally replaces its courier object and/or sets the delivery proof. */
    @Synchronized fun setOrderStep(orderId: String, step: Int, delivery: JSONObject? = null, proof: String? = null) {
        require(step in 1..4) { "step 1..4" }
        val o = findOrder(orderId).put("step", step).put("status", statuses[step])
        if (delivery != null) o.put("delivery", copy(delivery))
        if (proof != null) o.put("delivery_proof", proof)
    }

    @Synchronized fun publishUpdate(fingerprint: String, url: String) { updateFingerprint = fingerprint; updateUrl = url }
    @Synchronized fun setProfileName(name: String) { this.name = name }

    // ---- HTTP ----
    private fun serve(ex: HttpExchange) {
        val reply = try {
            val raw = ex.requestBody.readBytes()
            synchronized(this) {
                log += "${ex.requestMethod} ${ex.requestURI.path}"
                route(ex.requestMethod, ex.requestURI.path, raw, ex.requestHeaders.getFirst("Authorization"))
            }
        } catch (e: ApiError) {
            json(obj("error" to e.message), e.code)
        } catch (e: Exception) {
            json(obj("error" to "Error interno del servidor"), 500)
        }
        ex.responseHeaders.set("Content-Type", reply.type)
        ex.sendResponseHeaders(reply.code, if (reply.bytes.isEmpty()) -1 else reply.bytes.size.toLong())
        ex.responseBody.use { it.write(reply.bytes) }
    }

    private fun route(m: String, path: String, raw: ByteArray, auth: String?): Reply {
        val s = path.trim('/').split('/')
        val api = s[0] == "api"
        if (api && (s.getOrNull(1) == "customer" || s.getOrNull(1) == "access" || s.getOrNull(1) == "uploads")) customer(auth)
        val body by lazy { parse(raw) }
        val get = m == "GET"
        val post = m == "POST"
        return when {
            post && path == "/api/v1/auth/login" -> login(body)
            get && path == "/api/app/update" -> json(obj("fingerprint" to updateFingerprint, "url" to updateUrl))
            get && path == "/api/categories" ->
                json(obj("categories" to arr(categories) { obj("id" to it.id, "name" to it.name, "icon" to it.icon) }))
            get && path == "/api/products" -> json(obj("products" to arr(products, ::listItem)))
            get && api && s.size == 3 && s[1] == "products" -> json(detail(product(s[2])))
            get && path == "/api/stores" -> json(obj("stores" to arr(stores.sortedByDescending { it.rating }) { st ->
                storeJson(st).put("products_count", products.count { it.storeId == st.id }) }))
            get && api && s.size == 3 && s[1] == "stores" -> {
                val st = stores.firstOrNull { it.id == s[2] } ?: throw ApiError(404, "Tienda no encontrada")
                json(obj("store" to storeJson(st), "products" to arr(products.filter { it.storeId == st.id }, ::listItem)))
            }
            get && path == "/api/customer/notifications" -> json(obj("notifications" to newestFirst(notificationList)))
            get && path == "/api/customer/cart" -> json(cartJson())
            post && path == "/api/customer/cart" -> {
                val pr = product(body.str("product_id"))
                val n = body.optInt("quantity", 1)
                if (n <= 0) bad("La cantidad debe ser mayor que cero")
                if (pr.stock <= 0) bad("Producto agotado")
                val line = cartLines.firstOrNull { it.productId == pr.id }
                if (line != null) line.quantity += n else cartLines += Line(next("l"), pr.id, n)
                json(cartJson())
            }
            (m == "PUT" || m == "DELETE") && s.size == 4 && path.startsWith("/api/customer/cart/") -> {
                val line = cartLines.firstOrNull { it.id == s[3] } ?: throw ApiError(404, "Ese producto ya no está en el carrito")
                if (m == "PUT" && !body.has("quantity")) bad("Indica la cantidad")
                val n = if (m == "PUT") body.optInt("quantity", 0) else 0
                if (n <= 0) cartLines.remove(line) else line.quantity = n
                json(cartJson())
            }
            post && path == "/api/customer/orders" -> {
                if (cartLines.isEmpty()) bad("El carrito está vacío")
                val o = addOrder(cartLines.joinToString(", ") { "${product(it.productId).name} x${it.quantity}" },
                    cartJson().getDouble("total"), 1, now())
                cartLines.clear()
                json(obj("order" to copy(o)))
            }
            get && path == "/api/customer/orders" -> json(obj("orders" to newestFirst(orderList)))
            api && s.size == 5 && s[1] == "customer" && s[2] == "orders" -> orderRoute(m, findOrder(s[3]), s[4]) { body }
            get && path == "/api/customer/profile" -> json(profileJson())
            m == "PUT" && path == "/api/customer/profile" -> {
                if (body.str("name").isEmpty()) bad("Indica tu nombre")
                name = body.str("name"); address = body.str("address")
                latitude = body.num("latitude"); longitude = body.num("longitude")
                json(profileJson())
            }
            get && path == "/api/customer/wallet" -> json(walletJson())
            get && path == "/api/customer/wallet/deposits" -> json(obj("deposits" to newestFirst(depositList)))
            post && path == "/api/customer/wallet/deposits" -> {
                val amount = body.optDouble("amount", 0.0)
                if (!(amount > 0)) bad("El monto debe ser mayor que cero")
                if (body.str("reference").isEmpty()) bad("Indica la referencia del depósito")
                if (body.str("proof_url").isEmpty()) bad("Adjunta el comprobante del depósito")
                val d = obj("id" to next("d"), "amount" to amount, "reference" to body.str("reference"),
                    "proof_url" to body.str("proof_url"), "status" to "pendiente", "created_at" to now())
                depositList += d
                json(obj("deposit" to copy(d)))
            }
            get && path == "/api/access" -> json(accessJson())
            post && path == "/api/access/payment" -> {
                if (body.str("reference").length < 4) bad("Indica la referencia del pago (al menos 4 caracteres)")
                if (body.str("proof_url").isEmpty()) bad("Adjunta el comprobante del pago")
                paymentList += obj("id" to next("ap"), "reference" to body.str("reference"), "proof_url" to body.str("proof_url"),
                    "status" to "pendiente", "created_at" to now())
                json(obj("status" to "pendiente"))
            }
            get && path == "/api/customer/applications" -> {
                if (!active()) throw ApiError(403, "Activa tu acceso para ver las aplicaciones")
                json(obj("applications" to arr(apps) {
                    obj("id" to it.id, "name" to it.name, "description" to it.description, "url" to "/apps/${it.id}/index.html") }))
            }
            post && path == "/api/uploads" -> {
                if (raw.isEmpty()) bad("La imagen está vacía")
                val url = "/uploads/${uploadStore.size + 1}.png"
                uploadStore[url] = raw
                json(obj("url" to url))
            }
            get && s[0] == "uploads" && s.size == 2 && uploadStore.containsKey(path) -> Reply(200, "image/png", uploadStore.getValue(path))
            get && s[0] == "img" && s.size == 2 -> Reply(200, "image/png", seedImage(s[1]))
            get && s[0] == "apps" && s.size == 3 && s[2] == "index.html" -> {
                val a = apps.firstOrNull { it.id == s[1] } ?: throw ApiError(404, "No encontrado")
                Reply(200, "text/html; charset=utf-8", ("<!DOCTYPE html><html lang=\"es\"><head><meta charset=\"utf-8\">" +
                    "<title>${a.name}</title></head><body><h1>${a.name}</h1><p>${a.description}</p></body></html>").toByteArray())
            }
            get && s[0] == "downloads" && s.size == 2 ->
                Reply(200, "application/vnd.android.package-archive", "PK\u0003\u0004mercado-update:${s[1]}".toByteArray())
            else -> throw ApiError(404, "No encontrado")
        }
    }

    private fun orderRoute(m: String, o: JSONObject, what: String, body: () -> JSONObject): Reply = when {
        m == "GET" && what == "tracking" -> json(copy(o))
        m == "POST" && what == "feedback" -> {
            val verdict = body().str("verdict")
            if (verdict != "conform" && verdict != "complaint") bad("Elige si el pedido llegó conforme o si hubo un problema")
            val text = body().str("message")
            if (verdict == "complaint" && text.length < 10) bad("Describe el problema con al menos 10 caracteres")
            if (o.getInt("step") < 4) bad("El pedido aún no ha sido entregado")
            if (o.getString("feedback").isNotEmpty()) throw ApiError(409, "Ya enviaste tu opinión")
            o.put("feedback", verdict).put("feedback_message", text)
            json(obj("ok" to true))
        }
        what == "messages" && (m == "GET" || m == "POST") -> {
            if (m == "POST") chat(o).put(message("customer", body().str("text").ifEmpty { bad("Escribe un mensaje") }))
            json(obj("messages" to JSONArray(chat(o).toString())))
        }
        m == "GET" && what == "digital" -> json(obj("content" to
            (digital[o.getString("id")] ?: throw ApiError(404, "Este pedido no tiene contenido digital"))))
        m == "POST" && what == "refund" -> {
            val reason = body().str("reason")
            if (reason.isEmpty()) bad("Indica el motivo")
            if (o.getString("refund_status").isNotEmpty()) throw ApiError(409, "Ya solicitaste un reembolso para este pedido")
            o.put("refund_status", "pendiente").put("refund_reason", reason)
            json(obj("refund_status" to "pendiente"))
        }
        else -> throw ApiError(404, "No encontrado")
    }

    private fun login(b: JSONObject): Reply {
        val email = b.str("email").lowercase()
        val acc = accounts[email]
        if (acc == null || acc.password != b.optString("password")) throw ApiError(401, "Correo o contraseña incorrectos")
        val token = UUID.randomUUID().toString()
        sessions[token] = email
        return json(obj("access_token" to token, "role" to acc.role, "name" to if (email == customerEmail) name else acc.name))
    }

    private fun customer(auth: String?) {
        val email = sessions[auth?.removePrefix("Bearer ")?.trim().orEmpty()]
        if (email == null || accounts[email]?.role != "CUSTOMER") throw ApiError(401, "Inicia sesión para continuar")
    }

    // ---- JSON views ----
    private fun listItem(p: Product) = obj("id" to p.id, "name" to p.name, "price" to p.price, "compare_price" to p.comparePrice,
        "image" to p.images[0], "category_id" to p.categoryId, "stock" to p.stock)

    private fun detail(p: Product): JSONObject {
        val c = categories.first { it.id == p.categoryId }
        return obj("id" to p.id, "name" to p.name, "price" to p.price, "display_price" to p.price,
            "display_compare_price" to p.comparePrice, "compare_price" to p.comparePrice, "stock" to p.stock,
            "description" to p.description, "tags" to arr(p.tags) { it }, "images" to arr(p.images) { it },
            "category_id" to c.id, "category" to c.name, "category_icon" to c.icon,
            "store" to storeJson(stores.first { it.id == p.storeId }))
    }

    private fun storeJson(s: Store) = obj("id" to s.id, "name" to s.name, "logo" to s.logo, "rating" to s.rating)

    private fun cartJson(): JSONObject {
        var total = 0.0
        val items = arr(cartLines) { l ->
            val p = product(l.productId)
            total += p.price * l.quantity
            obj("id" to l.id, "product_id" to p.id, "name" to p.name, "image" to p.images[0], "price" to p.price, "quantity" to l.quantity)
        }
        return obj("items" to items, "total" to r2(total), "count" to cartLines.sumOf { it.quantity })
    }

    private fun profileJson() = obj("name" to name, "email" to customerEmail, "address" to address,
        "latitude" to latitude, "longitude" to longitude)

    private fun walletJson() = obj("balance_usd" to balanceUsd, "balance_ves" to balanceVes, "cashback_percentage" to 2.0)

    private fun accessJson() = obj("active" to active(), "expires_at" to (if (active()) accessUntil!!.format(FMT) else ""),
        "amounts" to obj("usd" to 5.0, "ves" to 182.5),
        "mobile" to obj("bank" to "Banco de Venezuela", "phone" to "0414-5550000", "id_number" to "J-12345678-9",
            "holder" to "Mercado C.A.", "qr_image" to "/img/qr.png"),
        "payment_status" to (paymentList.lastOrNull()?.getString("status") ?: ""))

    // ---- helpers ----
    private fun active() = accessUntil?.isAfter(LocalDateTime.now()) == true
    private fun product(id: String) = products.firstOrNull { it.id == id } ?: throw ApiError(404, "Producto no encontrado")
    private fun findOrder(id: String) = orderList.firstOrNull { it.getString("id") == id } ?: throw ApiError(404, "Pedido no encontrado")
    private fun chat(o: JSONObject) = chats.getOrPut(o.getString("id")) { JSONArray() }
    private fun next(prefix: String) = prefix + counters.merge(prefix, 1) { a, b -> a + b }
    private fun bad(msg: String): Nothing = throw ApiError(400, msg)

    private fun newestFirst(list: List<JSONObject>) = JSONArray().apply {
        list.withIndex().sortedWith(compareByDescending<IndexedValue<JSONObject>> { it.value.getString("created_at") }
            .thenByDescending { it.index }).forEach { put(copy(it.value)) }
    }

    private fun seedImage(file: String): ByteArray {
        if (!Regex("[A-Za-z0-9_-]+\\.png").matches(file)) throw ApiError(404, "No encontrado")
        val f = listOf(File("stubs/img", file), File("../stubs/img", file)).firstOrNull { it.isFile }
        return f?.readBytes() ?: throw ApiError(404, "No encontrado")
    }

    private fun parse(raw: ByteArray): JSONObject {
        val text = String(raw, Charsets.UTF_8).trim()
        if (text.isEmpty()) return JSONObject()
        return try { JSONObject(text) } catch (e: Exception) { bad("Solicitud no válida") }
    }

    private fun json(o: JSONObject, code: Int = 200) = Reply(code, "application/json; charset=utf-8", o.toString().toByteArray())
    private fun copy(o: JSONObject) = JSONObject(o.toString())
    private fun obj(vararg kv: Pair<String, Any?>) = JSONObject().apply { kv.forEach { (k, v) -> put(k, v ?: JSONObject.NULL) } }
    private fun <T> arr(items: Iterable<T>, f: (T) -> Any) = JSONArray().apply { items.forEach { put(f(it)) } }
    private fun JSONObject.str(key: String) = if (isNull(key)) "" else optString(key).trim()
    private fun JSONObject.num(key: String): Double? = if (isNull(key)) null else optDouble(key).takeUnless { it.isNaN() }
    private fun r2(x: Double) = Math.round(x * 100) / 100.0
    private fun now(): String = LocalDateTime.now().format(FMT)

    private companion object {
        val FMT: DateTimeFormatter = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm")
    }
}
