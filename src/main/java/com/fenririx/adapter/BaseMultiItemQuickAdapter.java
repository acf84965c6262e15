/*
 * Maps each item's type to a layout: subclasses register pairs with addItemType, the item's
 * getItemType supplies the view type, and getLayoutId looks up its layout.
 */
package com.fenririx.adapter;

import android.content.Context;
import android.util.SparseIntArray;

import java.util.List;

import adapter.ItemTypeProvider;

/**
 * A BaseQuickAdapter whose rows take their layout from their item's type (see addItemType).
 */
public abstract class BaseMultiItemQuickAdapter<T extends ItemTypeProvider, VH extends BaseQuickViewHolder>
        extends BaseQuickAdapter<T, VH> {
    private final SparseIntArray layouts = new SparseIntArray();

    public BaseMultiItemQuickAdapter(Context context, List<T> data) {
        super(context, data);
    }

    protected void addItemType(int type, int layoutResId) {
        layouts.put(type, layoutResId);
    }

    @Override
    protected int getDefItemViewType(int position) {
        return mData.get(position).getItemType();
    }

    @Override
    protected int getLayoutId(int viewType) {
        // An unregistered type gives 0, the SparseIntArray default, so every type in use must be
        // registered.
        return layouts.get(viewType);
    }
}
