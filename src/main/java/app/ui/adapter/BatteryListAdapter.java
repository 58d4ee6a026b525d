/*
 * Fills recycled battery_row views from a caller-owned BatteryItem list, one row per entry. Each
 * bind copies the item's four texts, elevation and linked state into a BatteryRowHolder, then
 * attaches new click handlers that carry this adapter and the bound position. The handlers reach
 * the list and the two host listeners through the adapter's public fields.
 */
package app.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.gallaria.batterylab.R;

import java.util.ArrayList;

import listeners.ActionListener;
import listeners.ShellListener;
import models.BatteryItem;

/**
 * The battery shell screen's rows, one per node: a tap on the row edits the node's value, the
 * toggle (on while script.sh holds the node's command) switched off takes the command out.
 */
public final class BatteryListAdapter extends RecyclerView.Adapter<BatteryRowHolder> {
    /**
     * The caller's list is kept by reference, so the rows change only after the caller changes it
     * and notifies this adapter.
     */
    public final ArrayList<BatteryItem> items;
    public final Context context;
    public final ActionListener editHost;
    public final ShellListener toggleHost;

    public BatteryListAdapter(ArrayList<BatteryItem> items, Context context, ActionListener editHost, ShellListener toggleHost) {
        this.items = items;
        this.context = context;
        this.editHost = editHost;
        this.toggleHost = toggleHost;
    }

    @Override
    public BatteryRowHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new BatteryRowHolder(LayoutInflater.from(context).inflate(R.layout.battery_row, parent, false));
    }

    @Override
    public void onBindViewHolder(BatteryRowHolder holder, int position) {
        BatteryItem item = items.get(position);
        holder.entry.setText(item.entry);
        holder.script.setText(item.script);
        holder.link.setText(item.link);
        holder.permission.setText(item.permission);
        holder.itemView.setElevation(item.elevation);
        // The checked state is set before the listeners; setChecked does not fire a click
        // listener, so binding a row never triggers its toggle handler.
        holder.toggle.setChecked(item.linked);
        // Each bind replaces the listeners of a recycled row and hands them this bind's position.
        holder.toggle.setOnClickListener(new MultiClickListener(this, holder, position, 0));
        holder.itemView.setOnClickListener(new KernelEditClickListener(this, position));
    }

    @Override
    public int getItemCount() {
        return items.size();
    }
}
