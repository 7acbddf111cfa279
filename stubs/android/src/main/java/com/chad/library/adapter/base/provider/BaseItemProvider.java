/*
 * Stand-in for BaseRecyclerViewAdapterHelper 2.9.x's provider.BaseItemProvider
 * (com.github.CymChad:BaseRecyclerViewAdapterHelper), which no registry serves here: the layout,
 * binding and clicks of one view type of a MultipleItemRvAdapter.
 */
package com.chad.library.adapter.base.provider;

import com.chad.library.adapter.base.BaseViewHolder;

public abstract class BaseItemProvider<T, V extends BaseViewHolder> {

    public abstract int viewType();

    public abstract int layout();

    public abstract void convert(V helper, T data, int position);

    /** A click on the row, when the adapter has no OnItemClickListener. */
    public void onClick(V helper, T data, int position) {
    }

    /** A long click on the row; true when it was used. */
    public boolean onLongClick(V helper, T data, int position) {
        return false;
    }
}
