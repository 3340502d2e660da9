/*
 * Forwards both map single taps and long presses to a coordinate callback held in Compose State.
 * Each event therefore calls the current handler, and both return true so the event counts as
 * consumed.
 */
package online.mibefen.app

import androidx.compose.runtime.State
import org.osmdroid.events.MapEventsReceiver
import org.osmdroid.util.GeoPoint

class CustomerLocationPickerReceiver internal constructor(
    private val pointHandler: State<(Double, Double) -> Unit>
) : MapEventsReceiver {

    override fun longPressHelper(point: GeoPoint): Boolean {
        pointHandler.value(point.latitude, point.longitude)
        return true
    }

    override fun singleTapConfirmedHelper(point: GeoPoint): Boolean {
        pointHandler.value(point.latitude, point.longitude)
        return true
    }
}
