/*
 * Binds a ListItem to a row layout. The item's description goes into the first text view. The
 * token map's "188" value goes into the second, which is hidden as INVISIBLE when that value is
 * empty, and the "166" value goes into the third. setListItem and invalidateAll set bits in
 * mDirtyFlags and request a rebind. executeBindings later takes and clears those bits under the
 * object lock, recomputes every value and writes all of them to the views. The view fields come
 * from the array mapBindings returns, cast by slot index in the private constructor.
 */
package com.solmetor.lib.proxy.common.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.torlerel.rt.core.util.StringUtils;
import com.solmetor.lib.proxy.common.BR;
import com.solmetor.lib.proxy.common.R;

import eu.ralvara.common.model.ListItem;

import java.util.Map;

public class ItemListitemLeclercBindingImpl extends ItemListitemLeclercBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new android.util.SparseIntArray();
        // The stateMarker view is placed in slot 4 of the bindings array, which the private
        // constructor hands to the superclass as its layout.
        sViewsWithIds.put(R.id.stateMarker, 4);
    }
    // views
    @NonNull
    private final android.widget.LinearLayout mboundView0;
    @NonNull
    private final android.widget.TextView mboundView1;
    @NonNull
    private final android.widget.TextView mboundView2;
    @NonNull
    private final android.widget.TextView mboundView3;

    public ItemListitemLeclercBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // 5 is the bindings array size: slots 0 to 3 hold the root layout and the three text
        // views, and slot 4 holds stateMarker.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds));
    }
    private ItemListitemLeclercBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Passing 0 declares no observable fields to watch, which matches onFieldChange always
        // returning false.
        super(bindingComponent, root, 0
            , (android.widget.LinearLayout) bindings[4]
            );
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.mboundView1 = (android.widget.TextView) bindings[1];
        this.mboundView1.setTag(null);
        this.mboundView2 = (android.widget.TextView) bindings[2];
        this.mboundView2.setTag(null);
        this.mboundView3 = (android.widget.TextView) bindings[3];
        this.mboundView3.setTag(null);
        setRootTag(root);
        // Marking everything dirty makes the first executeBindings fill all views even if
        // setListItem is never called.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Assigning rather than OR-ing replaces any pending bits with bit 1 alone;
                // executeBindings tests the mask 0x3, so this bit still forces a full rebind.
                mDirtyFlags = 0x2L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Any set bit counts as pending, including the initial all-ones value the field starts
            // with.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    /**
     * Returns false for any variable id other than BR.listItem, telling the caller the variable
     * was not taken.
     */
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        if (BR.listItem == variableId) {
            setListItem((ListItem) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    public void setListItem(@Nullable ListItem ListItem) {
        this.mListItem = ListItem;
        synchronized(this) {
            // Bit 0 marks the item as changed; the property notification then reaches observers of
            // this binding, and requestRebind schedules executeBindings.
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(BR.listItem);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // Reading and clearing under the lock means a setListItem arriving while the views
            // update sets fresh bits and schedules another pass instead of being lost.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        ListItem listItem = mListItem;
        java.lang.String listItemDescription = null;
        java.lang.String listItemImportantInfoTitle = null;
        int listItemImportantInfoVisibility = 0;
        Map<String, String> listItemTokens = null;
        java.lang.String listItemTokensJavaLangStringMapGetStringStringListItemDescriptionImportantTitleTokensJavaLangStringStringTokenJavaLangStringStringNULLValue = null;
        java.lang.String listItemTokensJavaLangStringMapGetStringStringListItemDescriptionImportantValueTokensJavaLangStringStringTokenJavaLangStringStringNULLValue = null;
        boolean isListItemDescriptionImportantValueEmpty = false;
        java.util.Map<java.lang.String,java.lang.String> listItemTokensJavaLangStringMapImport = null;

        // The mask 0x3 covers both the item bit and the invalidate bit, so either one triggers
        // recomputation; after invalidateAll the flags are 0x2, and 0x2 & 0x3 = 2, which is
        // non-zero.
        if ((dirtyFlags & 0x3L) != 0) {



                // A null item leaves description and tokens null, so the text views are later set
                // with null text.
                if (listItem != null) {
                    // read listItem.description
                    listItemDescription = listItem.getDescription();
                    // read listItem.tokens
                    listItemTokens = listItem.getTokens();
                }


                if (listItemTokens != null) {
                    listItemTokensJavaLangStringMapImport = listItemTokens;
                }


                // Without a token map, both token values stay null.
                if (listItemTokensJavaLangStringMapImport != null) {
                    // read listItem.tokens["166"]
                    listItemTokensJavaLangStringMapGetStringStringListItemDescriptionImportantTitleTokensJavaLangStringStringTokenJavaLangStringStringNULLValue = listItemTokensJavaLangStringMapImport.get("166");
                    // read listItem.tokens["188"]
                    listItemTokensJavaLangStringMapGetStringStringListItemDescriptionImportantValueTokensJavaLangStringStringTokenJavaLangStringStringNULLValue = listItemTokensJavaLangStringMapImport.get("188");
                }

                // read StringUtils.isEmpty(listItem.tokens["188"])
                isListItemDescriptionImportantValueEmpty = StringUtils.isEmpty(listItemTokensJavaLangStringMapGetStringStringListItemDescriptionImportantValueTokensJavaLangStringStringTokenJavaLangStringStringNULLValue);
            // Bits 2 and 3 record which visibility branch was chosen, and they are set only on the
            // local copy of the flags.
            if((dirtyFlags & 0x3L) != 0) {
                if(isListItemDescriptionImportantValueEmpty) {
                        dirtyFlags |= 0x8L;
                }
                else {
                        dirtyFlags |= 0x4L;
                }
            }


                // read StringUtils.isEmpty(listItem.tokens["188"]) ? View.INVISIBLE : View.VISIBLE
                listItemImportantInfoVisibility = ((isListItemDescriptionImportantValueEmpty) ? (android.view.View.INVISIBLE) : (android.view.View.VISIBLE));
                // The second view shows the same "188" value whose emptiness decides its
                // visibility, so it is hidden exactly when it would have no text.
                listItemImportantInfoTitle = listItemTokensJavaLangStringMapGetStringStringListItemDescriptionImportantValueTokensJavaLangStringStringTokenJavaLangStringStringNULLValue;
        }
        if ((dirtyFlags & 0x3L) != 0) {

            // All four view writes share one mask check, so any change redraws the description,
            // the visibility and both token texts together.
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.mboundView1, listItemDescription);
            this.mboundView2.setVisibility(listItemImportantInfoVisibility);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.mboundView2, listItemImportantInfoTitle);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.mboundView3, listItemTokensJavaLangStringMapGetStringStringListItemDescriptionImportantTitleTokensJavaLangStringStringTokenJavaLangStringStringNULLValue);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): listItem
        flag 1 (0x2L): null
        flag 2 (0x4L): StringUtils.isEmpty(listItem.tokens["188"]) ? View.INVISIBLE : View.VISIBLE
        flag 3 (0x8L): StringUtils.isEmpty(listItem.tokens["188"]) ? View.INVISIBLE : View.VISIBLE
    flag mapping end*/
}
