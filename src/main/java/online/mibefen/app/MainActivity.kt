/*
 * Hosts the customer app. `Marketplace` keeps the tab, the open product or store and the sign-in
 * and update dialogs in Compose state, and picks one body per state. A single `ApiClient` passes
 * to every screen, and its `token` decides whether the cart, account and apps tabs show content or
 * a sign-in prompt. The cart badge count is reloaded when the session changes or when any screen
 * bumps `cartRefresh`. Downloads of an offered update go through the system `DownloadManager`.
 */
package online.mibefen.app

import android.app.DownloadManager
import android.content.Context
import android.net.Uri
import android.os.Bundle
import android.os.Environment
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Apps
import androidx.compose.material.icons.filled.Home
import androidx.compose.material.icons.filled.Person
import androidx.compose.material.icons.filled.Search
import androidx.compose.material.icons.filled.ShoppingCart
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.BadgedBox
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Card
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.NavigationBar
import androidx.compose.material3.NavigationBarItem
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.internal.rememberComposableLambda
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.PasswordVisualTransformation
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

/**
 * Builds one `ApiClient` per activity instance and hands it to the whole UI, so every screen
 * shares the same session token.
 */
class MainActivity : ComponentActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val api = ApiClient(this)
        setContent { MaterialTheme { Marketplace(api) } }
    }
}

/** Enqueues the download of the update into the public Downloads folder. */
fun downloadPublicUpdate(context: Context, url: String, fileName: String) {
    // The file name is both the notification title and the name inside Downloads; the notification
    // stays visible while downloading and after completion.
    val request = DownloadManager.Request(Uri.parse(url))
        .setTitle(fileName)
        .setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED)
        .setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, fileName)
    (context.getSystemService(Context.DOWNLOAD_SERVICE) as DownloadManager).enqueue(request)
}

/** The app: the bottom bar's tabs, the product and store pages above them, sign-in and the update offer. */
@Composable
fun Marketplace(api: ApiClient) {
    val context = LocalContext.current
    // Index into `tabs` (0 Inicio, 1 Carrito, 2 Cuenta, 3 Apps). It is saveable, so it survives
    // configuration changes, while `showLogin` uses plain `remember` and does not.
    var tab by rememberSaveable { mutableIntStateOf(0) }
    var showLogin by remember { mutableStateOf(false) }
    // An empty string means no detail page; the `when` below gives a product priority over a
    // store.
    var productId by rememberSaveable { mutableStateOf("") }
    var storeId by rememberSaveable { mutableStateOf("") }
    // `cartCount` feeds the badge, and incrementing `cartRefresh` is how other screens ask for the
    // count to be reloaded.
    val cartCount = remember { mutableIntStateOf(0) }
    val cartRefresh = remember { mutableIntStateOf(0) }
    // A non-empty `updateUrl` is what opens the update dialog; the fingerprint is kept with it for
    // the download button.
    val updateUrl = remember { mutableStateOf("") }
    val updateFingerprint = remember { mutableStateOf("") }
    // Runs once each time `Marketplace` enters the composition, so a dismissed offer returns only
    // on the next entry.
    LaunchedEffect(Unit) {
        api.request("GET", "/api/app/update", null, false) { status, json, _ ->
            val fingerprint = json.optString("fingerprint")
            // An update is offered only for a 2xx reply with a non-blank fingerprint that differs
            // from the stored one; for example, stored "" and server "abc" opens the dialog, while
            // stored "abc" and server "abc" does not.
            val stored = context.getSharedPreferences("app_updates", Context.MODE_PRIVATE).getString("customer_fingerprint", "")
            if (status in 200..299 && fingerprint.isNotBlank() && fingerprint != stored) {
                updateFingerprint.value = fingerprint
                // A relative path such as "/files/app.apk" is resolved against the server; a full
                // URL is kept unchanged.
                updateUrl.value = absolute(json.optString("url"))
            }
        }
    }
    // Restarts whenever the token or the refresh counter differs at a recomposition, so signing
    // in, signing out and every bump reload the badge.
    LaunchedEffect(api.token, cartRefresh.intValue) {
        // Signed out, the badge is reset locally with no request; a failed reply leaves the last
        // count.
        if (api.token.isEmpty()) cartCount.intValue = 0
        else api.request("GET", "/api/customer/cart", null, true) { status, json, _ ->
            if (status in 200..299) cartCount.intValue = json.optInt("count")
        }
    }
    // Adding to the cart while signed out asks for the session instead
    val onCart: () -> Unit = { if (api.token.isEmpty()) showLogin = true else cartRefresh.intValue++ }
    // Opening a product leaves `storeId` untouched. A product opened from a store page therefore
    // returns to that store when it is closed, because `productId` is checked first.
    val onProduct: (String) -> Unit = { productId = it }
    // `productId` must be cleared here, or the product page, which the `when` checks first, would
    // keep hiding the store.
    val onStore: (String) -> Unit = { productId = ""; storeId = it }
    // The list order must match the indexes used below: 1 gets the badge, 2 the account screen and
    // 3 the apps screen.
    val tabs = listOf(
        "Inicio" to Icons.Default.Home,
        "Carrito" to Icons.Default.ShoppingCart,
        "Cuenta" to Icons.Default.Person,
        "Apps" to Icons.Default.Apps,
    )
    Scaffold(bottomBar = {
        NavigationBar(containerColor = Color.White) {
            // Switching tabs also closes any product or store page. A signed-out user who picks a
            // tab other than 0 still switches tabs, and the sign-in dialog opens over the prompt
            // shown for that tab.
            tabs.forEachIndexed { index, (label, icon) ->
                NavigationBarItem(
                    selected = tab == index,
                    onClick = {
                        tab = index
                        productId = ""
                        storeId = ""
                        if (index > 0 && api.token.isEmpty()) showLogin = true
                    },
                    icon = {
                        if (index == 1) {
                            // Remembered as a composable lambda, so the count it reads recomposes the badge itself
                            BadgedBox(badge = rememberComposableLambda(-721746404, true, CartBadgeBox(cartCount)).composable()) {
                                Icon(icon, label)
                            }
                        } else {
                            Icon(icon, label)
                        }
                    },
                    label = { Text(label) },
                )
            }
        }
    }) { padding ->
        Box(Modifier.padding(padding).fillMaxSize()) {
            // Order of precedence: product page, store page, home, the sign-in prompt for the
            // other tabs, then the signed-in tabs. Product and store pages therefore show on any
            // tab, even when signed out.
            when {
                productId.isNotEmpty() -> ProductDetail(api, productId, { productId = "" }, onCart, onStore)
                storeId.isNotEmpty() -> StorePage(api, storeId, { storeId = "" }, onCart, onProduct)
                tab == 0 -> Home(api, onCart, onProduct, onStore)
                // Reached only for tabs 1 to 3 without a session, because tab 0 matched above.
                api.token.isEmpty() -> Column(
                    Modifier.fillMaxSize().padding(24.dp),
                    Arrangement.Center,
                    Alignment.CenterHorizontally,
                ) {
                    Text("Inicia sesión para continuar", color = MarketInk, fontSize = 18.sp, fontWeight = FontWeight.Bold)
                    Button({ showLogin = true }, colors = ButtonDefaults.buttonColors(MarketOrange)) { Text("Iniciar sesión") }
                }
                // The cart screen gets the counter itself, so changes it makes can refresh the
                // badge.
                tab == 1 -> CartScreen(api, cartRefresh)
                // After logging out the user goes back to home, the only tab that needs no
                // session.
                tab == 2 -> AccountScreen(api) {
                    api.logout()
                    tab = 0
                }
                else -> AppsScreen(api)
            }
        }
    }
    // Both a successful sign-in and a cancel go through `onDone`, so the dialog closes either way.
    if (showLogin) LoginDialog(api) { showLogin = false }
    // Both dismiss paths only clear the URL and keep the fingerprint; the offer stays closed until
    // the check above runs again.
    if (updateUrl.value.isNotEmpty()) {
        AlertDialog(
            onDismissRequest = { updateUrl.value = "" },
            title = { Text("Nueva versión disponible") },
            text = { Text("Descarga la actualización de la aplicación.") },
            confirmButton = UpdateDownloadButton(context, updateUrl, updateFingerprint) as @Composable () -> Unit,
            dismissButton = { TextButton({ updateUrl.value = "" }) { Text("Más tarde") } },
        )
    }
}

/** Sign-in for customer accounts; the button's handler saves the session and closes the dialog. */
@Composable
fun LoginDialog(api: ApiClient, onDone: () -> Unit) {
    // The fields live in `remember`, so they are cleared each time `showLogin` removes the dialog
    // from the composition.
    val email = remember { mutableStateOf("") }
    val pass = remember { mutableStateOf("") }
    val error = remember { mutableStateOf("") }
    AlertDialog(
        onDismissRequest = onDone,
        modifier = fieldDialogModifier,
        properties = fieldDialog,
        title = { Text("Iniciar sesión") },
        text = {
            Column {
                OutlinedTextField(email.value, { email.value = it }, label = { Text("Correo") }, singleLine = true)
                OutlinedTextField(
                    pass.value,
                    { pass.value = it },
                    label = { Text("Contraseña") },
                    singleLine = true,
                    visualTransformation = PasswordVisualTransformation(),
                )
                // `error` goes to the confirm button with the fields, and is shown only once it is
                // non-empty.
                if (error.value.isNotEmpty()) Text(error.value, color = MaterialTheme.colorScheme.error)
            }
        },
        confirmButton = LoginButton(api, onDone, email, pass, error) as @Composable () -> Unit,
        dismissButton = { TextButton(onDone) { Text("Cancelar") } },
    )
}

/**
 * Greeting row with favorites and notifications buttons, followed by a search field controlled by
 * the caller's `query` and `onQuery`.
 */
@Composable
fun HomeHeader(query: String, onQuery: (String) -> Unit, onFavorites: () -> Unit, onNotifications: () -> Unit) {
    Column(Modifier.fillMaxWidth().background(Color.White).padding(16.dp)) {
        Row(verticalAlignment = Alignment.CenterVertically) {
            // The weight lets the greeting take the spare width and pushes both buttons to the
            // row's end.
            Column(Modifier.weight(1f)) {
                Text("Hola 👋", color = MUTED, fontSize = 12.sp)
                Text("¿Qué necesitas hoy?", color = MarketInk, fontSize = 22.sp, fontWeight = FontWeight.Black)
            }
            (HomeHeaderFavoritesButton(onFavorites) as @Composable () -> Unit)()
            (HomeHeaderNotificationsButton(onNotifications) as @Composable () -> Unit)()
        }
        OutlinedTextField(
            query,
            onQuery,
            Modifier.fillMaxWidth().padding(top = 10.dp),
            placeholder = { Text("Buscar productos") },
            leadingIcon = { Icon(Icons.Default.Search, null) },
            singleLine = true,
            shape = RoundedCornerShape(16.dp),
        )
    }
}

/** The home list: header, banner, categories, offers, the category or search filter, category rows, top stores. */
@Composable
fun Home(api: ApiClient, onCart: () -> Unit, onProduct: (String) -> Unit, onStore: (String) -> Unit) {
    val context = LocalContext.current
    // The three lists start empty and are filled once by the requests below.
    val categories = remember { mutableStateOf(listOf<CategoryUi>()) }
    val products = remember { mutableStateOf(listOf<ProductUi>()) }
    val topStores = remember { mutableStateOf(listOf<VendorUi>()) }
    // `query` and `selectedCategory` survive configuration changes; an empty `selectedCategory`
    // means no category filter.
    val query = rememberSaveable { mutableStateOf("") }
    val selectedCategory = rememberSaveable { mutableStateOf("") }
    val showAllCategories = remember { mutableStateOf(false) }
    val showOffers = remember { mutableStateOf(false) }
    val showFavorites = remember { mutableStateOf(false) }
    val showNotifications = remember { mutableStateOf(false) }
    // The callbacks ignore the status, so a reply without the expected array leaves an empty list
    // through `objects()`.
    LaunchedEffect(Unit) {
        api.request("GET", "/api/categories", null, false) { _, json, _ ->
            categories.value = json.optJSONArray("categories").objects().map { it.toCategory() }
        }
        api.request("GET", "/api/products", null, false) { _, json, _ ->
            products.value = json.optJSONArray("products").objects().map { it.toProduct() }
        }
        api.request("GET", "/api/stores", null, false) { _, json, _ ->
            topStores.value = json.optJSONArray("stores").objects().map { it.toVendor() }
        }
    }
    // Built once and reused by both the category and the search branches whenever they have no
    // matches.
    val resetButton = HomeFilterResetButton(query, selectedCategory) as @Composable LazyItemScope.() -> Unit
    LazyColumn(Modifier.fillMaxSize().background(Color(0xFFF7F8F5))) {
        item { with(HomeHeaderItem(query, showFavorites, showNotifications)) { invoke() } }
        item {
            Card(
                Modifier.fillMaxWidth().padding(16.dp).height(200.dp),
                RoundedCornerShape(26.dp),
                content = CardColumnContent,
            )
        }
        item { CategoriesTitleItem(showAllCategories) }
        item {
            if (showAllCategories.value) AllCategoriesItem(categories.value, selectedCategory, showAllCategories)
            else CategoriesItem(categories.value, selectedCategory)
        }
        item { OffersCardItem(showOffers) }
        // Offers are products whose compare price is above the price: price 4.5 with compare 6.0
        // is listed, while a missing compare price (0.0) never is.
        if (showOffers.value) {
            item { ProductGridItem(products.value.filter { it.comparePrice > it.price }, api, onCart, onProduct) }
        }
        // Three modes: a chosen category, narrowed further by the query; a search across all
        // products; or browsing by category.
        val category = selectedCategory.value
        if (category.isNotEmpty()) {
            val shown = categories.value.find { it.id == category }
            item(content = CategorySectionTitle(shown, selectedCategory) as @Composable LazyItemScope.() -> Unit)
            item(content = HomeProductGrid(api, onCart, onProduct, products, selectedCategory, query) as @Composable LazyItemScope.() -> Unit)
            item { with(HomeClearCategoryButton(selectedCategory)) { invoke() } }
            // Computed here only to decide whether to add the reset button. With category "c1" and
            // query "PAN", a "Pan dulce" in "c1" matches, because the test is a case-insensitive
            // substring.
            val matches = products.value.filter {
                it.categoryId == category && (query.value.isBlank() || it.name.contains(query.value, ignoreCase = true))
            }
            if (matches.isEmpty()) item(content = resetButton)
        } else if (query.value.isNotBlank()) {
            // Search ignores categories and matches a case-insensitive substring of the name.
            val matches = products.value.filter { it.name.contains(query.value, ignoreCase = true) }
            item { SearchResultsTitleItem(matches, query.value) }
            item { SearchResultsGridItem(matches, api, onCart, onProduct) }
            if (matches.isEmpty()) item(content = resetButton)
        } else {
            // One title and one row per category, in the order of `categories`; categories with no
            // loaded products get neither.
            categories.value.forEach { each ->
                val rows = products.value.filter { it.categoryId == each.id }
                if (rows.isNotEmpty()) {
                    item { with(HomeCategoryTitleItem(each, selectedCategory)) { invoke() } }
                    item { with(HomeCategoryProductsItem(rows, api, onCart, onProduct)) { invoke() } }
                }
            }
        }
        // Top stores close the list in every mode.
        item { with(HomeTopStoresItem(onStore, topStores)) { invoke() } }
    }
    if (showFavorites.value) {
        // Only favorites among the already loaded products appear; stored ids with no loaded
        // product are dropped.
        val favorites = favoriteIds(context)
        FavoritesDialog(products.value.filter { it.id in favorites }, onProduct, api, onCart) { showFavorites.value = false }
    }
    // The dialog closes itself through its callback by clearing the flag.
    if (showNotifications.value) NotificationsDialog(api) { showNotifications.value = false }
}
