/*
 * Binds a menu row that has no variables or observables. It only captures the icon, the text, two
 * dividers and the root layout from the inflated views and hands them to the base class.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.media.R;

public class MenuItemBinding2 extends SimpleItemBaseBinding {
  private static final ViewDataBinding.IncludedLayouts sIncludes = null;
  private static final SparseIntArray sViewsWithIds;
  static {
    sViewsWithIds = new SparseIntArray();
    sViewsWithIds.put(R.id.icon, 1);
    sViewsWithIds.put(telvelia.ezconnect.app.R.id.textMenu, 2);
    sViewsWithIds.put(telvelia.ezconnect.app.R.id.shortDivider, 3);
    sViewsWithIds.put(telvelia.ezconnect.app.R.id.longDivider, 4);
  }

  public MenuItemBinding2(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
    // 5 slots: slot 0 is the root layout and slots 1 to 4 come from the id table.
    this(bindingComponent, root, mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds));
  }
  private MenuItemBinding2(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    // No observable slots, so onFieldChange has nothing to react to.
    super(bindingComponent, root, 0
        , (ImageView) bindings[1]
        , (View) bindings[4]
        , (RelativeLayout) bindings[0]
        , (View) bindings[3]
        , (TextView) bindings[2]
        );
    this.rootLayout.setTag(null);
    setRootTag(root);
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized(this) {
        // The single bit only marks a pending pass. executeBindings has nothing to bind and just
        // clears it.
        mDirtyFlags = 0x1L;
    }
    requestRebind();
  }

  @Override
  public boolean hasPendingBindings() {
    synchronized(this) {
        if (mDirtyFlags != 0) {
            return true;
        }
    }
    return false;
  }

  @Override
  public boolean setVariable(int variableId, @Nullable Object variable)  {
      // Returns true for any id and stores nothing.
      return true;
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    return false;
  }

  @Override
  protected void executeBindings() {
    // Clearing the flags is the whole pass; after it, hasPendingBindings returns false.
    synchronized(this) {
      mDirtyFlags = 0;
    }
  }
  private  long mDirtyFlags = -1L;
}
