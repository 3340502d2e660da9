/*
 * Shows the paid-access gate and the web applications behind it. AppsScreen first loads the access
 * state. Only when access is active does it load the application list. While access is inactive it
 * passes its state holders, including the picker and refresh counter, to the activation item.
 * Opening an application starts AppPlayerActivity with the absolute url as an extra. AppPlayer
 * shows that url in a web view under a close button and keeps the view in state so a disposable
 * effect can reach it.
 */
package online.mibefen.app

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.webkit.WebView
import androidx.activity.ComponentActivity
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.compose.setContent
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Close
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.viewinterop.AndroidView
import org.json.JSONObject

/** A web view set up for the web applications. */
class CocosPlayWebView(context: Context) : WebView(context) {
    /**
     * Every instance gets JavaScript and DOM storage turned on when it is built, before any page
     * loads.
     */
    init {
        settings.javaScriptEnabled = true
        settings.domStorageEnabled = true
    }
}

/** The monthly amounts of access. */
@Composable
fun AccessAmounts(access: JSONObject?) {
    // A missing access object or amounts field shows 0.0 for both the USD and the Bs. figure.
    val amounts = access?.optJSONObject("amounts")
    Text(
        "$currencySymbol${money(amounts?.optDouble("usd", 0.0) ?: 0.0)} · Bs. ${money(amounts?.optDouble("ves", 0.0) ?: 0.0)} al mes",
        Modifier.padding(vertical = 6.dp),
        color = MarketOrange,
        fontSize = 20.sp,
        fontWeight = FontWeight.Black,
    )
}

/**
 * One application's name, description and an "Abrir" button; the button makes the application's
 * url absolute and passes it as the "url" extra that AppPlayerActivity reads.
 */
@Composable
fun CustomerApplicationDetails(app: JSONObject, context: Context, api: ApiClient) {
    Column(Modifier.padding(16.dp)) {
        Text(app.optString("name"), color = MarketInk, fontSize = 18.sp, fontWeight = FontWeight.Black)
        Text(app.optString("description"), color = MUTED)
        Button(
            { context.startActivity(Intent(context, AppPlayerActivity::class.java).putExtra("url", absolute(app.optString("url")))) },
            Modifier.padding(top = 8.dp),
            colors = ButtonDefaults.buttonColors(containerColor = MarketGreen),
        ) { Text("Abrir") }
    }
}

/** Access activation while access is inactive, else the applications that it opens. */
@Composable
fun AppsScreen(api: ApiClient) {
    // Needed to start the player activity from a button.
    val context = LocalContext.current
    // Null while loading or after a failed access call, and the list below branches on that.
    val access = remember { mutableStateOf<JSONObject?>(null) }
    val apps = remember { mutableStateOf(listOf<JSONObject>()) }
    val reference = remember { mutableStateOf("") }
    val proof = remember { mutableStateOf<Uri?>(null) }
    val uploading = remember { mutableStateOf(false) }
    val refresh = remember { mutableIntStateOf(0) }
    val message = remember { mutableStateOf("") }
    // A cancelled pick gives null, which keeps any proof already chosen.
    val proofPicker = rememberLauncherForActivityResult(ActivityResultContracts.GetContent()) { uri -> if (uri != null) proof.value = uri }
    // The second request is nested in the first callback, so the list is fetched only after access
    // reports active. A failed access call keeps access null and shows its error in the message
    // line.
    LaunchedEffect(refresh.intValue) {
        api.request("GET", "/api/access", null, true) { status, json, error ->
            if (status !in 200..299) {
                message.value = error.orEmpty()
                return@request
            }
            // Set before the list arrives, so the screen switches to the active branch and briefly
            // shows no rows.
            access.value = json
            if (json.optBoolean("active")) {
                api.request("GET", "/api/customer/applications", null, true) { appsStatus, list, appsError ->
                    if (appsStatus in 200..299) apps.value = list.optJSONArray("applications").objects()
                    else message.value = appsError.orEmpty()
                }
            }
        }
    }
    // Read once, so every branch below sees the same access object.
    val state = access.value
    LazyColumn(
        Modifier.fillMaxSize().background(Color(0xFFF7F8F5)),
        contentPadding = PaddingValues(vertical = 16.dp),
        verticalArrangement = Arrangement.spacedBy(12.dp),
    ) {
        item { Text("Aplicaciones", Modifier.padding(horizontal = 16.dp), color = MarketInk, fontSize = 24.sp, fontWeight = FontWeight.Black) }
        // While loading, message is still empty, so this item is a blank line.
        if (state == null) {
            item { Text(message.value, Modifier.padding(horizontal = 16.dp), color = MUTED) }
        } else if (!state.optBoolean("active")) {
            item {
                // Receives the "mobile" object, or an empty one when it is absent, plus the state
                // holders it may change.
                CustomerApplicationsItemContent(
                    state.optJSONObject("mobile") ?: JSONObject(), proofPicker, api, access, reference, proof, uploading, refresh, message,
                )(this)
            }
        } else {
            item { Text("Acceso activo hasta ${state.optString("expires_at")}", Modifier.padding(horizontal = 16.dp), color = MarketGreen) }
            // Built from the current list on every recomposition and called by items() below.
            val row = CustomerApplicationItem(apps.value, context, api)
            items(apps.value.size) { index -> row(this, index) }
        }
    }
}

/** Shows one web application full screen; closing it destroys its web view. */
class AppPlayerActivity : ComponentActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // An empty url is used when the extra is missing.
        val url = intent.getStringExtra("url").orEmpty()
        // Closing finishes the activity, which removes AppPlayer from composition.
        setContent { AppPlayer(url) { finish() } }
    }
}

@Composable
fun AppPlayer(url: String, onClose: () -> Unit) {
    // Null until the AndroidView factory runs.
    val webView = remember { mutableStateOf<CocosPlayWebView?>(null) }
    // Keyed on Unit, so the disposable is set up once and fires when AppPlayer leaves composition,
    // with the holder filled in by then.
    DisposableEffect(Unit) { WebViewDisposable(webView) }
    Box(Modifier.fillMaxSize().background(Color.Black)) {
        // The factory runs once: it records the view in state and then starts loading the url.
        AndroidView({ CocosPlayWebView(it).also { view -> webView.value = view; view.loadUrl(url) } }, Modifier.fillMaxSize())
        // Drawn after the web view in the Box, so it sits on top in the top-end corner.
        IconButton(onClose, Modifier.align(Alignment.TopEnd)) { Icon(Icons.Default.Close, "Cerrar", tint = Color.White) }
    }
}
