package app.ui.adapter;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.gallaria.batterylab.R;

/** A header row of ItemListAdapter (layout item_header_version): a product's title and description. */
final class HeaderViewHolder extends RecyclerView.ViewHolder {
    final TextView name;
    final TextView desc;

    HeaderViewHolder(View view) {
        super(view);
        name = view.findViewById(R.id.name);
        desc = view.findViewById(R.id.desc);
    }
}
