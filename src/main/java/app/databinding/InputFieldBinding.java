/*
 * Holds a single labelled text input inside a linear container as public final fields, with an
 * InputDialog as its bindable variable.
 */
package app.databinding;

import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;

import com.telvelia.app.InputDialog;

public abstract class InputFieldBinding extends ViewDataBinding {
  @NonNull
  public final EditText inputField;

  @NonNull
  public final LinearLayout container;

  @NonNull
  public final TextView label;

  /**
   * Bindable variable with no setter declared in this class.
   */
  @Bindable
  protected InputDialog viewModel;

  protected InputFieldBinding(Object _bindingComponent, View _root, int _localFieldCount,
      EditText inputField, LinearLayout container, TextView label) {
    super(_bindingComponent, _root, _localFieldCount);
    this.inputField = inputField;
    this.container = container;
    this.label = label;
  }
}
