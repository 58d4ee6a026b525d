package app.ui.adapter;

import androidx.recyclerview.widget.RecyclerView;

import android.view.View;

/**
 * Adds no fields or behaviour. It only passes the row view to ViewHolder.
 */
public final class ItemViewHolder extends RecyclerView.ViewHolder {
    public ItemViewHolder(View view) {
        super(view);
    }
}
