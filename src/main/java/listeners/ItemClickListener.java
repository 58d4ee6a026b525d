package listeners;

import android.view.View;

import app.backup.ItemSource;
import app.ui.adapter.ItemListAdapter;
import model.MediaItem;

/**
 * One click listener for several views; the mode given at construction picks the action, and the
 * owner and item mean what that mode needs.
 */
public final class ItemClickListener implements View.OnClickListener {
    public final Object owner;
    public final int mode;
    public final Object item;

    public ItemClickListener(Object owner, int mode, Object item) {
        this.owner = owner;
        this.mode = mode;
        this.item = item;
    }

    @Override
    public final void onClick(View view) {
        switch (mode) {
            case 2: {
                // A saved-item row (owner: its ItemListAdapter): the adapter's ItemSource gets the item.
                ItemSource source = (ItemSource) ((ItemListAdapter) owner).getOwner();
                if (source != null) source.onItemClick((MediaItem) item);
                break;
            }
            default:
                break;
        }
    }
}
