/*
 * Finds a battery_row's four text views and its switch once per holder, so BatteryListAdapter can
 * refill recycled rows without searching the view tree on each bind.
 */
package app.ui.adapter;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.gallaria.batterylab.R;
import com.google.android.material.materialswitch.MaterialSwitch;

/** The views of one battery shell row (layout battery_row). */
public final class BatteryRowHolder extends RecyclerView.ViewHolder {
    public final TextView entry;
    public final TextView script;
    public final TextView link;
    public final TextView permission;
    public final MaterialSwitch toggle;

    public BatteryRowHolder(View view) {
        super(view);
        entry = view.findViewById(R.id.entry);
        script = view.findViewById(R.id.script);
        link = view.findViewById(R.id.link);
        permission = view.findViewById(R.id.permission);
        // The layout's toggle view must be a MaterialSwitch, or this assignment fails with a
        // ClassCastException.
        toggle = view.findViewById(R.id.toggle);
    }
}
