/*
 * Base binding for a layout that holds a RecyclerView, two buttons, a footer TextView and several
 * container layouts. It exposes these views as public final fields and keeps an OverlayViewModel
 * in mUser. Subclasses implement setUser to store the model and trigger a rebind. There is no
 * getter, so only subclasses can read the model.
 */
package app.databinding;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.telvelia.app.OverlayViewModel;

public abstract class RecyclerPageBinding extends ViewDataBinding {
  @NonNull
  public final RelativeLayout bottomLayout;

  @NonNull
  public final Button applyButton;

  @NonNull
  public final Button backButton;

  @NonNull
  public final TextView footerText;

  @NonNull
  public final RelativeLayout footerLayout;

  @NonNull
  public final LinearLayout layoutFooter;

  @NonNull
  public final RelativeLayout headerLayout;

  @NonNull
  public final RelativeLayout panelLayout;

  @NonNull
  public final RecyclerView recyclerView;

  /**
   * This field is protected and has no getter. A subclass's setUser is what writes it.
   */
  @Bindable
  protected OverlayViewModel mUser;

  protected RecyclerPageBinding(Object _bindingComponent, View _root, int _localFieldCount,
      RelativeLayout actionLayout, Button backButton, RelativeLayout headerLayout,
      TextView emptyText, RecyclerView recyclerView, TextView footerText, TextView titleText,
      RelativeLayout footerLayout, LinearLayout layoutFooter, RelativeLayout panelLayout,
      TextView headerText, Button applyButton, RelativeLayout bottomLayout) {
    // Fields are assigned by parameter name. The parameter order, not this assignment order,
    // decides which view a subclass must pass for each field.
    super(_bindingComponent, _root, _localFieldCount);
    this.bottomLayout = bottomLayout;
    this.applyButton = applyButton;
    this.backButton = backButton;
    this.footerText = footerText;
    this.footerLayout = footerLayout;
    this.layoutFooter = layoutFooter;
    this.headerLayout = headerLayout;
    this.panelLayout = panelLayout;
    this.recyclerView = recyclerView;
  }

  public abstract void setUser(@Nullable OverlayViewModel user);
}
