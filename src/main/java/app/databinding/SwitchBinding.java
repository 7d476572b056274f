/*
 * Abstract data-binding base for a layout holding a Switch; its constructor hands the binding
 * component, root and field count to ViewDataBinding.
 */
package app.databinding;

import android.view.View;
import android.widget.Switch;

import androidx.databinding.ViewDataBinding;

public abstract class SwitchBinding extends ViewDataBinding {

  protected SwitchBinding(Object _bindingComponent, View _root, int _localFieldCount,
                          Switch switchView) {
    super(_bindingComponent, _root, _localFieldCount);
  }
}
