/*
 * Inflates the entry_list layout and looks up its RecyclerView once, so callers reach the list
 * through a field.
 */
package widgets

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.gallaria.batterylab.R

/** The views of the history screen (layout entry_list): its list. */
class ListBinding private constructor(@JvmField val root: View) {
    @JvmField val recyclerView: RecyclerView = root.findViewById(R.id.recyclerView)!!

    companion object {
        /**
         * attachToRoot is false, so the caller adds root to parent itself; parent only supplies
         * layout parameters.
         */
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?) = ListBinding(inflater.inflate(R.layout.entry_list, parent, false))
    }
}
