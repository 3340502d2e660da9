/*
 * Makes every call to the marketplace server. request turns an optional JSON body into bytes, and
 * uploadImage reads an image through the content resolver. Both hand off to send, which runs on a
 * shared thread pool and posts exactly one callback to the main looper. The session token, role
 * and name live in a private shared-preferences file. token is also Compose state, so screens that
 * read it recompose on sign-in and sign-out.
 */
package online.mibefen.app

import android.content.Context
import android.net.Uri
import android.os.Handler
import android.os.Looper
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import org.json.JSONObject
import java.net.HttpURLConnection
import java.net.URL
import java.util.concurrent.Executors

/** The server's address: the server_url setting, unless the start or a test points it elsewhere first. */
var serverUrl = ""

/**
 * Shared by every ApiClient. Threads are created as needed and reused, so one slow call never
 * holds up another.
 */
private val io = Executors.newCachedThreadPool()

/**
 * The marketplace server's client: JSON requests off the main thread, answered on it as (status, json, error),
 * where error is the server's message (or a connection message) for anything but a 2xx status.
 */
class ApiClient(context: Context) {
    // The "session" file holds the token, role and name keys.
    private val prefs = context.getSharedPreferences("session", Context.MODE_PRIVATE)
    private val resolver = context.contentResolver
    // Posting to this handler is how every callback reaches the main thread.
    private val main = Handler(Looper.getMainLooper())

    /** The session's token, empty while signed out; the screens follow it as a state. */
    var token by mutableStateOf(prefs.getString("token", "").orEmpty())
        private set

    init {
        // Runs for every instance, but only the first client finds serverUrl empty.
        if (serverUrl.isEmpty()) serverUrl = context.getString(R.string.server_url)
    }

    // All three values are written with apply, which returns before the disk write. The token
    // state is then updated, which recomposes any screen that reads it.
    fun saveSession(token: String, role: String, name: String) {
        prefs.edit().putString("token", token).putString("role", role).putString("name", name).apply()
        this.token = token
    }

    // Empty when no session has been saved.
    fun name(): String = prefs.getString("name", "").orEmpty()

    fun logout() {
        // clear drops every key in the file, so role and name go along with the token.
        prefs.edit().clear().apply()
        token = ""
    }

    // Returns at once; the body is sent as UTF-8 JSON and the callback arrives later on the main
    // thread.
    fun request(
        method: String,
        path: String,
        body: JSONObject?,
        authenticated: Boolean,
        callback: (Int, JSONObject, String?) -> Unit,
    ) = io.execute { send(method, path, body?.toString()?.toByteArray(), "application/json", authenticated, callback) }

    /** Sends the picked image to the server, which answers its {url}. */
    fun uploadImage(uri: Uri, kind: String, callback: (Int, JSONObject, String?) -> Unit) = io.execute {
        // Any failure here becomes null, including a null stream, which the !! turns into an
        // exception that runCatching catches.
        val bytes = runCatching { resolver.openInputStream(uri)!!.use { it.readBytes() } }.getOrNull()
        if (bytes == null) main.post { callback(0, JSONObject(), "No se pudo leer la imagen") }
        else send("POST", "/api/uploads?kind=" + Uri.encode(kind), bytes, resolver.getType(uri) ?: "image/*", true, callback)
    }

    private fun send(
        method: String,
        path: String,
        bytes: ByteArray?,
        type: String,
        authenticated: Boolean,
        callback: (Int, JSONObject, String?) -> Unit,
    ) {
        var status = 0
        var json = JSONObject()
        var error: String? = null
        // An authenticated call without a token never reaches the network: it answers 401 with a
        // sign-in message.
        if (authenticated && token.isEmpty()) {
            status = 401
            error = "Inicia sesión para continuar"
        } else try {
            // trimEnd lets a server_url that ends in "/" join a path that starts with "/" without
            // doubling the slash.
            val connection = URL(serverUrl.trimEnd('/') + path).openConnection() as HttpURLConnection
            connection.requestMethod = method
            // A connect timeout of 10 s or a read timeout of 20 s throws and ends in the catch
            // below.
            connection.connectTimeout = 10_000
            connection.readTimeout = 20_000
            if (authenticated) connection.setRequestProperty("Authorization", "Bearer $token")
            // Output is opened only when there is a body, so GET calls with a null body send none.
            if (bytes != null) {
                connection.doOutput = true
                connection.setRequestProperty("Content-Type", type)
                connection.outputStream.use { it.write(bytes) }
            }
            status = connection.responseCode
            // Below 400 the body comes from inputStream, from 400 up from errorStream, which may
            // be null. Either way an empty body leaves json as an empty object.
            val text = (if (status < 400) connection.inputStream else connection.errorStream)
                ?.use { it.readBytes().toString(Charsets.UTF_8) }.orEmpty()
            // A body that is not a JSON object throws here and lands in the catch, with status
            // already set.
            if (text.isNotBlank()) json = JSONObject(text)
            // Any non-2xx status gets an error text. For example, a 404 without an "error" field
            // becomes "Error del servidor (404)".
            if (status !in 200..299) error = json.optString("error").ifBlank { "Error del servidor ($status)" }
        } catch (e: Exception) {
            // status keeps whatever it held before the throw: 0 if no response arrived, or the
            // real code if parsing failed.
            error = "No se pudo conectar con el servidor"
        }
        // Reached on every path, so the caller always gets exactly one callback.
        main.post { callback(status, json, error) }
    }
}
