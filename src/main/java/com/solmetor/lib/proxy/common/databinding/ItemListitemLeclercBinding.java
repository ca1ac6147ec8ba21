/*
 * Abstract data-binding base for one list-item row layout: its constructor passes the binding
 * component, root view and local field count to ViewDataBinding and keeps the row's state-marker
 * LinearLayout, while the bound ListItem sits in a protected field.
 */
package com.solmetor.lib.proxy.common.databinding;

import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import eu.ralvara.common.model.ListItem;

/**
 * Binding of layout item_listitem_leclerc: a list item's description and its tokens.
 */
public abstract class ItemListitemLeclercBinding extends ViewDataBinding {
  @NonNull
  public final LinearLayout stateMarker;

  protected ListItem mListItem;

  protected ItemListitemLeclercBinding(DataBindingComponent bindingComponent, View root, int localFieldCount,
      LinearLayout stateMarker) {
    super(bindingComponent, root, localFieldCount);
    this.stateMarker = stateMarker;
  }
}
