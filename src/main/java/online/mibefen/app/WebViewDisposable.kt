/*
 * On dispose, destroys any held web view, then clears the state so it no longer references it.
 */
package online.mibefen.app

import androidx.compose.runtime.DisposableEffectResult
import androidx.compose.runtime.MutableState

class WebViewDisposable(
    private val webViewState: MutableState<CocosPlayWebView?>
) : DisposableEffectResult {
    override fun dispose() {
        webViewState.value?.destroy()
        webViewState.value = null
    }
}
