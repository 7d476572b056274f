/*
 * Declares the binding for an account deletion screen, exposing an EditText and two included
 * layout bindings, toolbar and footer. Both are attached to this binding as contained bindings.
 * The bindable activity field is left for a subclass to set.
 */
package app.databinding;

import android.view.View;
import android.widget.EditText;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

public abstract class DeleteAccountBinding extends ViewDataBinding {

    @NonNull
    public final EditText accountInput;

    @androidx.databinding.Bindable
    protected telvelia.mvaas.app.account.DeleteAccountActivity mActivity;
    @NonNull
    public final MessageLayoutBinding footer;
    @NonNull
    public final DeviceHeaderBinding toolbar;

    /**
     * Calling setContainedBinding on toolbar and footer makes their bindings run as part of this
     * one.
     */
    protected DeleteAccountBinding(Object _bindingComponent, View _root, int _localFieldCount, android.widget.RelativeLayout actionBar, android.widget.TextView actionBarTitle, DeviceHeaderBinding toolbar, EditText accountInput, MessageLayoutBinding footer) {
        super(_bindingComponent, _root, _localFieldCount);

        this.toolbar = toolbar;
        setContainedBinding(this.toolbar);

        this.accountInput = accountInput;
        this.footer = footer;
        setContainedBinding(this.footer);

    }

    /**
     * A subclass must store the activity in mActivity, which is null until this is called.
     */
    public abstract void setActivity(@Nullable telvelia.mvaas.app.account.DeleteAccountActivity Activity);

}
