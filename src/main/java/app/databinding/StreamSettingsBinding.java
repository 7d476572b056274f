/*
 * Exposes a stream settings screen's views: title, subtitle, summary, hint, empty and error texts,
 * two radio buttons and a constraint content area. It also holds two nested bindings for an
 * included header and message footer, plus a bindable CrowdViewModel set through setPageState. The
 * constructor links both nested bindings to this one so they are refreshed together with it.
 */
package app.databinding;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;

import info.hoang8f.android.segmented.SegmentedGroup;

import telvelia.mvaas.app.CrowdViewModel;

public abstract class StreamSettingsBinding extends ViewDataBinding {
    @NonNull
    public final TextView titleText;
    @NonNull
    public final RadioButton modeOneButton;
    @NonNull
    public final RadioButton modeTwoButton;
    @NonNull
    public final TextView subtitleText;
    @NonNull
    public final ConstraintLayout contentLayout;
    @NonNull
    public final DeviceHeaderBinding headerBinding;
    @NonNull
    public final TextView summaryText;
    @NonNull
    public final MessageLayoutBinding footerBinding;
    @NonNull
    public final TextView emptyText;
    @NonNull
    public final TextView hintText;
    @NonNull
    public final TextView errorText;
    /**
     * The abstract setter below accepts null for this model, and subclass implementations store
     * it.
     */
    @Bindable
    protected CrowdViewModel pageState;

    protected StreamSettingsBinding(Object _bindingComponent, View _root, int _localFieldCount
        , TextView titleText
        , LinearLayout pageLayout
        , LinearLayout modeLayout
        , LinearLayout toolbarLayout
        , RadioButton modeOneButton
        , RadioButton modeTwoButton
        , TextView subtitleText
        , ConstraintLayout contentLayout
        , DeviceHeaderBinding headerBinding
        , TextView summaryText
        , MessageLayoutBinding footerBinding
        , SegmentedGroup modeGroup
        , TextView disableText
        , TextView emptyText
        , TextView hintText
        , TextView loadingText
        , TextView errorText
        , TextView messageTitle) {
        super(_bindingComponent, _root, _localFieldCount);
        this.titleText = titleText;
        this.modeOneButton = modeOneButton;
        this.modeTwoButton = modeTwoButton;
        this.subtitleText = subtitleText;
        this.contentLayout = contentLayout;
        this.headerBinding = headerBinding;
        // Registers the header as a child binding, so its pending updates run when this binding
        // executes.
        setContainedBinding(this.headerBinding);
        this.summaryText = summaryText;
        this.footerBinding = footerBinding;
        // The footer gets the same link; without it, its changes would apply only when it
        // schedules its own pass.
        setContainedBinding(this.footerBinding);
        this.emptyText = emptyText;
        this.hintText = hintText;
        this.errorText = errorText;
    }
    public abstract void setPageState(@Nullable CrowdViewModel pageState);
}
