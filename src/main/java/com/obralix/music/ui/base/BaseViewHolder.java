/*
 * Gives every row a reset step: subclasses overriding bindData call super first, so resetViews
 * clears the previous item before the new one is filled in.
 */
package com.obralix.music.ui.base;

import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Base of the list rows: bindData clears the row with resetViews, then subclasses fill it.
 */
public abstract class BaseViewHolder extends RecyclerView.ViewHolder {

    public BaseViewHolder(View itemView) {
        super(itemView);
    }

    /**
     * Clears the row before it shows another item; nothing by default.
     */
    protected void resetViews() {
    }

    public void bindData(int position) {
        resetViews();
    }
}
