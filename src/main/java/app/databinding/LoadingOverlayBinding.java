/*
 * Abstract binding type for a layout with a progress bar and two relative layouts. It holds the
 * two containers as public final view references, set once by the constructor that subclasses
 * call.
 */
package app.databinding;

import android.view.View;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

public abstract class LoadingOverlayBinding extends ViewDataBinding {
  @NonNull
  public final RelativeLayout contentRelative;

  @NonNull
  public final RelativeLayout overlayRelative;

  protected LoadingOverlayBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ProgressBar progressBar, RelativeLayout contentRelative, RelativeLayout overlayRelative) {
    super(_bindingComponent, _root, _localFieldCount);
    this.contentRelative = contentRelative;
    this.overlayRelative = overlayRelative;
  }
}
