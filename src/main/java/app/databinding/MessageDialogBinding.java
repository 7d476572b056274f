/*
 * Base binding for a message dialog layout. It receives the dialog's views in its constructor,
 * exposes only the root RelativeLayout as a field, and declares no bindable variable.
 */
package app.databinding;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

public abstract class MessageDialogBinding extends ViewDataBinding {
  @NonNull
  public final RelativeLayout rootLayout;

  protected MessageDialogBinding(Object _bindingComponent, View _root, int _localFieldCount,
      Button messageButton1, Button messageButton2, TextView messageContext, ImageView messageImage,
      RelativeLayout rootLayout, TextView messageTitle) {
    super(_bindingComponent, _root, _localFieldCount);
    this.rootLayout = rootLayout;
  }
}
