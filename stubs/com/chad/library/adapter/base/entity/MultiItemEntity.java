// Stand-in for BaseRecyclerViewAdapterHelper 2.x (com.chad.library.adapter.base), which no served
// version provides: an item that tells a BaseMultiItemQuickAdapter which of its layouts to use.
package com.chad.library.adapter.base.entity;

public interface MultiItemEntity {

    /**
     * The view type of this item, as registered with BaseMultiItemQuickAdapter.addItemType.
     */
    int getItemType();
}
