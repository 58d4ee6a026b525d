/*
 * Looks up the four views of the battery layout once, right after inflate() inflates it, so
 * callers reach them as fields.
 */
package databinding

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.gallaria.batterylab.R

/** The views of layout battery: the list in its refresh layout, and the empty view in another. */
class BatteryShellBinding private constructor(val root: View) {
    /**
     * Each !! throws at construction if the layout lacks that id, so a missing view fails in
     * inflate() rather than on first use.
     */
    val swipeLayout: SwipeRefreshLayout = root.findViewById(R.id.swipeLayout)!!
    val swipeLayout1: SwipeRefreshLayout = root.findViewById(R.id.swipeLayout1)!!
    val recyclerView: RecyclerView = root.findViewById(R.id.recyclerView)!!
    val emptyText: TextView = root.findViewById(R.id.emptyText)!!

    companion object {
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attach: Boolean) =
            BatteryShellBinding(inflater.inflate(R.layout.battery, parent, attach))
    }
}
