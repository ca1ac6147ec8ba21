/*
 * Maps the library's one binding layout to its binding class, in both directions. A layout id
 * gives a binding, and a tag gives a layout id. Binding ids are turned into names as well. Any
 * other layout, tag or id yields null or 0.
 */
package com.solmetor.lib.proxy.common;

import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.solmetor.lib.proxy.common.databinding.ItemListitemLeclercBindingImpl;

/**
 * Binding mapper of the library: its one binding layout is item_listitem_leclerc.
 */
public class DataBinderMapperImpl extends DataBinderMapper {
  private static final String TAG_ITEM_LISTITEM_LECLERC = "layout/item_listitem_leclerc_0";

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View view, int layoutId) {
    if (layoutId == R.layout.item_listitem_leclerc) {
      // The root view's tag must be this layout's tag; any other tag is rejected with an
      // exception.
      if (!TAG_ITEM_LISTITEM_LECLERC.equals(view.getTag())) {
        throw new IllegalArgumentException("The tag for item_listitem_leclerc is invalid. Received: " + view.getTag());
      }
      return new ItemListitemLeclercBindingImpl(bindingComponent, view);
    }
    return null;
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View[] views, int layoutId) {
    // Layouts with several root views are not handled here, so this always returns null.
    return null;
  }

  @Override
  public int getLayoutId(String tag) {
    // A tag that is unknown here gives 0.
    return TAG_ITEM_LISTITEM_LECLERC.equals(tag) ? R.layout.item_listitem_leclerc : 0;
  }

  @Override
  public String convertBrIdToString(int id) {
    // 0 gives "_all" and 2 gives "listItem"; any other id gives null.
    return id == BR._all ? "_all" : id == BR.listItem ? "listItem" : null;
  }
}
