package app.ui.adapter;

import common.ViewHolderBase;

import android.view.View;

/**
 * Adds no fields or behaviour. It only passes the row view to ViewHolderBase.
 */
public final class ItemViewHolder extends ViewHolderBase {
    public ItemViewHolder(View view) {
        super(view);
    }
}
