package app.ui.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

/** A saved-item row of ItemListAdapter (layout item_list_saved); the adapter sets its views. */
final class SavedItemViewHolder extends RecyclerView.ViewHolder {
    TextView name;
    TextView info;
    TextView proLabel;
    ImageView thumbnailView;

    SavedItemViewHolder(View view) {
        super(view);
    }
}
