/*
 * Adapts a list for a RecyclerView in one of two fixed modes chosen by the constructor. Mode 0
 * shows a single header row built from a BillingListener, and mode 1 shows saved MediaItem rows
 * whose thumbnails are loaded through Picasso. The viewType field drives item count, holder
 * creation and binding together, so each list must hold elements of the type its mode casts to.
 */
package app.ui.adapter

import androidx.recyclerview.widget.RecyclerView.ViewHolder
import listeners.ItemClickListener
import app.monitor.BatteryState
import android.annotation.SuppressLint
import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.backup.ItemSource
import billing.BillingListener
import com.gallaria.batterylab.PremiumActivity
import com.gallaria.batterylab.R
import com.squareup.picasso.Picasso
import model.MediaItem

class ItemListAdapter : RecyclerView.Adapter<ViewHolder> {

    val items: List<*>
    val context: Context
    val owner: Any?
    val viewType: Int

    internal constructor(
        context: Context,
        list: ArrayList<*>,
        listener: ItemSource?
    ) : super() {
        viewType = 1
        this.context = context
        items = list
        owner = listener
    }

    internal constructor(
        context: Context,
        list: List<*>,
        listener: PremiumActivity?

    ) : super() {
        viewType = 0
        this.context = context
        items = list
        owner = listener
    }

    override fun getItemCount(): Int {
        return when (viewType) {
            // In header mode at most one row shows: an empty list gives 0, and a list of three
            // gives 1.
            0 -> if (items.size <= 1) items.size else 1
            else -> items.size
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {

        // Switches on the adapter's own mode rather than the parameter, so every row gets the same
        // holder type.
        when (this.viewType) {
            0 -> {
                @SuppressLint("InflateParams") val view = LayoutInflater.from(
                    parent.context
                ).inflate(R.layout.item_header_version, parent, false)
                return HeaderViewHolder(view)
            }

            else -> {
                @SuppressLint("InflateParams") val view = LayoutInflater.from(context)
                    .inflate(R.layout.item_list_saved, parent, false)
                return SavedItemViewHolder(view).apply {
                    name = view.findViewById(R.id.name)
                    info = view.findViewById(R.id.info_item)
                    proLabel = view.findViewById(R.id.time_item)
                    thumbnailView = view.findViewById(R.id.image_item)
                }
            }
        }
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        when (viewType) {
            0 -> {
                val viewHolder = holder as HeaderViewHolder
                val info = items[position] as BillingListener
                // Without a battery, the header title is replaced by a fixed message; the
                // description still comes from the billing details and may be null.
                viewHolder.name.text =  if (BatteryState.isBatteryPresent) info.title else context.getString(R.string.this_device_does_not_contain_battery)
                viewHolder.desc.text =  info.details()?.description
            }

            else -> {
                val viewHolder = holder as SavedItemViewHolder
                val info = items[position] as MediaItem

                val path = info.imageUrl.toString()
                //path should not be empty
                Picasso.get().load(path).into(viewHolder.thumbnailView)

                viewHolder.name.text = info.name.toString()
                viewHolder.info.text = viewHolder.info.context.getString(R.string.mod_ver_dlin, info.version.toString())
                viewHolder.proLabel.text=
                    if (info.pro.toString() == "1") viewHolder.proLabel.context.getString(R.string.pro) else ""
                // Each bind attaches a new click listener carrying this adapter, the code 2 and
                // the bound item.
                viewHolder.itemView.setOnClickListener(
                    ItemClickListener(
                        this,
                        2,
                        info
                    )
                )
            }
        }
    }


}
