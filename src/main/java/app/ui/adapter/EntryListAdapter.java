/*
 * Shows the stored charging sessions as entry_row items, each a formatted summary line and a
 * delete button. The list is held by reference and is reachable, together with the adapter,
 * through the static instance. The clear-history dialog button uses that to empty the list and
 * refresh the rows, while deleting a single row is handed to the fragment.
 */
package app.ui.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.gallaria.batterylab.R;

import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.concurrent.TimeUnit;

import data.EntryStore;
import fragments.EntryListFragment;

/** The history screen's rows, one per charging session, each with a delete button. The latest one made is instance. */
public final class EntryListAdapter extends RecyclerView.Adapter<EntryListAdapter.Holder> {
    public static EntryListAdapter instance;
    public ArrayList<EntryStore.Entry> entries;
    public final EntryListFragment fragment;

    public EntryListAdapter(ArrayList<EntryStore.Entry> entries, EntryListFragment fragment) {
        this.entries = entries;
        this.fragment = fragment;
        instance = this;
    }

    static final class Holder extends RecyclerView.ViewHolder {
        final TextView summary;
        final View delete;

        Holder(View view) {
            super(view);
            summary = view.findViewById(R.id.summary);
            delete = view.findViewById(R.id.delete);
        }
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(parent.getContext()).inflate(R.layout.entry_row, parent, false));
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        EntryStore.Entry entry = entries.get(position);
        // The duration is truncated to whole minutes: a chargingTime of 5,400,000 ms shows as 90,
        // and 119,999 ms shows as 1.
        holder.summary.setText(holder.itemView.getContext().getString(R.string.entry_summary,
                DateFormat.getDateTimeInstance().format(new Date(entry.date)), entry.startLevel, entry.endLevel,
                TimeUnit.MILLISECONDS.toMinutes(entry.chargingTime), entry.maxTemperature));
        // The position is read at tap time rather than at bind time, so it stays right after
        // earlier rows are removed. It is NO_POSITION (-1) if the holder is no longer bound.
        holder.delete.setOnClickListener(v -> fragment.removeEntry(holder.getBindingAdapterPosition()));
    }

    @Override
    public int getItemCount() {
        return entries.size();
    }
}
