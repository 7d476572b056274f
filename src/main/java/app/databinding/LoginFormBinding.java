/*
 * Binds a login form layout to a LoginViewModel held in config and a LoginHandler held in user,
 * pushing observable values into views and routing clicks back to the handler. Setters and
 * observable callbacks only OR bits into mDirtyFlags and request a rebind. executeBindings later
 * takes and clears those bits under the object lock, then recomputes only the view properties
 * whose mask overlaps them. Six observable slots (0 to 5) are tracked through updateRegistration,
 * and invalidateAll sets bit 0x100, which every mask contains, so the first pass writes every
 * property.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import telvelia.ezconnect.app.R;
import telvelia.mvaas.app.LoginHandler;
import telvelia.mvaas.app.LoginViewModel;

/**
 * View fields, config and user are inherited. Bits of mDirtyFlags: 0x1 slot 0 (statusCode), 0x2
 * password, 0x4 username, 0x8 errorCode, 0x10 slot 4 (statusCode again), 0x20 busy, 0x40 config
 * replaced, 0x80 user replaced, 0x100 full invalidation.
 */
public class LoginFormBinding extends ProfileFormBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        // Views with ids but no binding expressions get fixed indices 15 to 18, after the tagged
        // views at 0 to 14, which is why mapBindings is asked for an array of 19.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.logoTop, 15);
        sViewsWithIds.put(R.id.logoBottom, 16);
        sViewsWithIds.put(R.id.mainLayout, 17);
        sViewsWithIds.put(R.id.warningImage, 18);
    }
    // views
    @NonNull
    private final android.widget.RelativeLayout rootLayout;
    @NonNull
    private final android.widget.Button firstButton;
    @NonNull
    private final android.widget.Button secondButton;
    @NonNull
    private final android.widget.TextView firstTextView;
    @NonNull
    private final android.widget.TextView secondTextView;
    // click listeners, reused between rebinds
    private LoginFormBinding.ButtonOneClickListener mUserOnButtonOneAndroi;
    /**
     * Each listener object is created on first need and only re-pointed by setHandler afterwards.
     */
    private LoginFormBinding.ButtonTwoClickListener mUserOnButtonTwoAndro;
    private LoginFormBinding.FirstTextClickListener mUserOnFirstText;
    private LoginFormBinding.SecondTextClickListener mUserOnSecondText;

    public LoginFormBinding(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // mapBindings walks the inflated tree once and returns the views by index; the private
        // constructor then casts each entry to its field.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 19, sIncludes, sViewsWithIds));
    }
    private LoginFormBinding(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 6 is the number of observable slots this binding may register, matching slot ids 0
        // to 5 in updateRegistration and onFieldChange. The order of casts fixes which array index
        // feeds which inherited view field, so layout index changes must be mirrored here.
        super(bindingComponent, root, 6
            , (android.widget.LinearLayout) bindings[3]
            , (android.widget.ImageView) bindings[16]
            , (android.widget.ImageView) bindings[15]
            , (android.widget.LinearLayout) bindings[17]
            , (android.widget.TextView) bindings[12]
            , (android.widget.ImageView) bindings[10]
            , (android.widget.RelativeLayout) bindings[9]
            , (android.widget.TextView) bindings[11]
            , (android.widget.EditText) bindings[2]
            , (android.widget.LinearLayout) bindings[8]
            , (android.widget.EditText) bindings[1]
            , (android.widget.ImageView) bindings[18]
            , (android.widget.LinearLayout) bindings[6]
            , (android.widget.TextView) bindings[7]
            );
        // Tags on bound views are reset to null once mapBindings has located them.
        this.linearTop.setTag(null);
        this.rootLayout = (android.widget.RelativeLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.firstButton = (android.widget.Button) bindings[13];
        this.firstButton.setTag(null);
        this.secondButton = (android.widget.Button) bindings[14];
        this.secondButton.setTag(null);
        this.firstTextView = (android.widget.TextView) bindings[4];
        this.firstTextView.setTag(null);
        this.secondTextView = (android.widget.TextView) bindings[5];
        this.secondTextView.setTag(null);
        this.textTitle.setTag(null);
        this.imageIcon.setTag(null);
        this.relativeFooter.setTag(null);
        this.textSubtitle.setTag(null);
        this.inputName.setTag(null);
        this.linearInput.setTag(null);
        this.inputPassword.setTag(null);
        this.linearButtons.setTag(null);
        this.textHint.setTag(null);
        // Links the root view back to this binding object.
        setRootTag(root);
        // Must come last: it marks everything dirty and schedules the first executeBindings, which
        // needs every view field above assigned.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Plain assignment, not OR: pending bits are dropped and only 0x100 remains, which
                // every mask in executeBindings includes, so the next pass rereads every
                // observable and rewrites every view property.
                mDirtyFlags = 0x100L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // True whenever any dirty bit is still waiting for executeBindings to clear it.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // Id 30 goes to setConfig and id 7 to setUser, the same ids each setter passes to
        // notifyPropertyChanged. Any other id returns false and changes nothing; a value of the
        // wrong type fails the cast with ClassCastException.
        if (30 == variableId) {
            setConfig((LoginViewModel) variable);
        }
        else if (7 == variableId) {
            setUser((LoginHandler) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setUser(@Nullable LoginHandler User) {
        // The field is written before the bit is set, so the pass that the bit triggers sees the
        // new handler. Bit 0x80 only reaches masks 0x180, 0x1e0 and 0x1ff, so a new user rewires
        // the four click listeners and rereads busy without touching text or backgrounds.
        this.user = User;
        synchronized(this) {
            mDirtyFlags |= 0x80L;
        }
        notifyPropertyChanged(7);
        super.requestRebind();
    }
    @Override
    public void setConfig(@Nullable LoginViewModel Config) {
        // Bit 0x40 is in every mask except 0x180, so a new config rereads and re-registers all six
        // observables and refreshes every view property except the footer and button-bar
        // listeners.
        this.config = Config;
        synchronized(this) {
            mDirtyFlags |= 0x40L;
        }
        notifyPropertyChanged(30);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Dispatches by observable slot. Slots 0 and 4 both hold config.statusCode but mark
        // different bits: 0x1 refreshes the title, 0x10 the buttons, icon, footer and subtitle. An
        // unknown slot returns false.
        switch (localFieldId) {
            case 0 :
                return onCountChange((androidx.databinding.ObservableInt) object, fieldId);
            case 1 :
                return onPasswordChange((androidx.databinding.ObservableField<java.lang.String>) object, fieldId);
            case 4 :
                return onErrorCodeChange((androidx.databinding.ObservableInt) object, fieldId);
            case 2 :
                return onEmailChange((androidx.databinding.ObservableField<java.lang.String>) object, fieldId);
            case 5 :
                return onEnabledChange((androidx.databinding.ObservableBoolean) object, fieldId);
            case 3 :
                return onHintChange((androidx.databinding.ObservableInt) object, fieldId);
        }
        return false;
    }
    private boolean onCountChange(androidx.databinding.ObservableInt ConfigCount, int fieldId) {
        // Only a notification with field id 0 marks bit 0x1 and returns true; any other field id
        // is ignored.
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    private boolean onErrorCodeChange(androidx.databinding.ObservableInt ConfigErrorCode, int fieldId) {
        // Slot 4 marks 0x10, which drives buttons, icon, footer visibility and subtitle.
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x10L;
            }
            return true;
        }
        return false;
    }
    private boolean onEmailChange(androidx.databinding.ObservableField<java.lang.String> ConfigEmail, int fieldId) {
        // Slot 2 marks 0x4, which only refreshes inputName text.
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x4L;
            }
            return true;
        }
        return false;
    }
    private boolean onEnabledChange(androidx.databinding.ObservableBoolean ConfigLoading, int fieldId) {
        // Slot 5 watches busy; 0x20 drives enabled, clickable and linearInput visibility.
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x20L;
            }
            return true;
        }
        return false;
    }
    private boolean onPasswordChange(androidx.databinding.ObservableField<java.lang.String> ConfigPassword, int fieldId) {
        // Slot 1 marks 0x2, which only refreshes inputPassword text.
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }
    private boolean onHintChange(androidx.databinding.ObservableInt ConfigInputError, int fieldId) {
        // Slot 3 watches errorCode; 0x8 drives backgrounds, hint text and button-bar visibility.
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x8L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Bits are copied and cleared in one locked step, so a change arriving during this pass
        // sets fresh bits and schedules another pass rather than being lost.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // config and user are read once into locals so the whole pass works on one pair even if a
        // setter runs meanwhile.
        LoginViewModel config = this.config;
        LoginHandler user = this.user;
        // Locals start at null, 0 or false, and those defaults reach the views when config or an
        // observable is null; a null config leaves statusCode at 0 and busy false, so footer,
        // buttons and linearInput end up GONE.
        androidx.databinding.ObservableInt configCount = null;
        int configCountGet = 0;
        androidx.databinding.ObservableField<java.lang.String> configPassword = null;
        java.lang.String configPasswordGet = null;
        androidx.databinding.ObservableField<java.lang.String> configEmail = null;
        java.lang.String configEmailGet = null;
        androidx.databinding.ObservableInt configInputError = null;
        int configInputErrorGet = 0;
        boolean configInputErrorEquals102 = false;
        boolean configInputErrorEquals101 = false;
        boolean configInputErrorEquals0 = false;
        android.graphics.drawable.Drawable inputNameBackground = null;
        android.graphics.drawable.Drawable inputPasswordBackground = null;
        java.lang.String textHintText = null;
        int linearButtonsVisibility = 0;
        androidx.databinding.ObservableInt configErrorCode = null;
        int configErrorCodeGet = 0;
        boolean configErrorCodeEquals213 = false;
        boolean configErrorCodeEquals100 = false;
        boolean configErrorCodeEquals0 = false;
        int buttonsVisibility = 0;
        android.graphics.drawable.Drawable imageIconDrawable = null;
        int relativeFooterVisibility = 0;
        androidx.databinding.ObservableBoolean configLoading = null;
        boolean configLoadingGet = false;
        boolean notLoading = false;
        int linearInputVisibility = 0;
        LoginFormBinding.ButtonOneClickListener userOnButtonOneAndroi = null;
        LoginFormBinding.ButtonTwoClickListener userOnButtonTwoAndro = null;
        LoginFormBinding.FirstTextClickListener userOnFirstText = null;
        LoginFormBinding.SecondTextClickListener userOnSecondText = null;

        // Each inner block tests its own observable bit together with 0x40 (config replaced) and
        // 0x100 (invalidate).
        if ((dirtyFlags & 0x1ffL) != 0) {
            if ((dirtyFlags & 0x141L) != 0) {

                if (config != null) {
                    // read config.count
                    configCount = config.statusCode;
                }
                // updateRegistration moves slot 0's listener to the current observable, or
                // unregisters it when the value is null, so later set() calls on statusCode reach
                // onCountChange.
                updateRegistration(0, configCount);

                if (configCount != null) {
                    // read config.count.get()
                    configCountGet = configCount.get();
                }
            }
            if ((dirtyFlags & 0x142L) != 0) {

                if (config != null) {
                    // read config.password
                    configPassword = config.password;
                }
                // Slot 1 follows config.password, so a new password object replaces the old
                // subscription.
                updateRegistration(1, configPassword);

                if (configPassword != null) {
                    // read config.password.get()
                    configPasswordGet = configPassword.get();
                }
            }
            if ((dirtyFlags & 0x144L) != 0) {

                if (config != null) {
                    // read config.email
                    configEmail = config.username;
                }
                // Slot 2 follows config.username, despite the local names.
                updateRegistration(2, configEmail);

                if (configEmail != null) {
                    // read config.email.get()
                    configEmailGet = configEmail.get();
                }
            }
            // Example: errorCode 101 gives inputName the error background, inputPassword the
            // normal one, the email-format hint and a VISIBLE button bar; 102 swaps the
            // backgrounds and shows the password-length hint; 0 gives both normal backgrounds and
            // a GONE button bar.
            if ((dirtyFlags & 0x148L) != 0) {

                if (config != null) {
                    // read config.inputError
                    configInputError = config.errorCode;
                }
                // Slot 3 registers errorCode, separately from the two statusCode slots.
                updateRegistration(3, configInputError);

                if (configInputError != null) {
                    // read config.inputError.get()
                    configInputErrorGet = configInputError.get();
                }

                // read config.inputError.get() == 102
                configInputErrorEquals102 = (configInputErrorGet) == (102);
                // read config.inputError.get() == 101
                configInputErrorEquals101 = (configInputErrorGet) == (101);
                // read config.inputError.get() == 0
                configInputErrorEquals0 = (configInputErrorGet) == (0);
                if((dirtyFlags & 0x148L) != 0) {
                    if(configInputErrorEquals102) {
                            dirtyFlags |= 0x10000L;
                    }
                    else {
                            dirtyFlags |= 0x8000L;
                    }
                }
                if((dirtyFlags & 0x148L) != 0) {
                    if(configInputErrorEquals101) {
                            dirtyFlags |= 0x100000L;
                            dirtyFlags |= 0x400000L;
                    }
                    else {
                            dirtyFlags |= 0x80000L;
                            dirtyFlags |= 0x200000L;
                    }
                }
                if((dirtyFlags & 0x148L) != 0) {
                    if(configInputErrorEquals0) {
                            dirtyFlags |= 0x4000L;
                    }
                    else {
                            dirtyFlags |= 0x2000L;
                    }
                }

                // read config.inputError.get() == 101 ? @drawable/edittext_white_error : @drawable/edittext_white_normal
                inputNameBackground = ((configInputErrorEquals101) ? (androidx.appcompat.content.res.AppCompatResources.getDrawable(inputName.getContext(), R.drawable.edittext_white_error)) : (androidx.appcompat.content.res.AppCompatResources.getDrawable(inputName.getContext(), R.drawable.edittext_white_normal)));
                // read config.inputError.get() == 101 ? @string/Email_format_is_incorrect : @string/Limit_your_password_length_within_8_16_letters
                textHintText = ((configInputErrorEquals101) ? (textHint.getResources().getString(R.string.Email_format_is_incorrect)) : (textHint.getResources().getString(R.string.Limit_your_password_length_within_8_16_letters)));
                // read config.inputError.get() == 102 ? @drawable/edittext_white_error : @drawable/edittext_white_normal
                inputPasswordBackground = ((configInputErrorEquals102) ? (androidx.appcompat.content.res.AppCompatResources.getDrawable(inputPassword.getContext(), R.drawable.edittext_white_error)) : (androidx.appcompat.content.res.AppCompatResources.getDrawable(inputPassword.getContext(), R.drawable.edittext_white_normal)));
                // read config.inputError.get() == 0 ? View.GONE : View.VISIBLE
                linearButtonsVisibility = ((configInputErrorEquals0) ? (android.view.View.GONE) : (android.view.View.VISIBLE));
            }
            // Example: statusCode 213 shows both buttons, the warning icon and the footer; 100
            // shows the success icon with the footer visible and buttons GONE; 0 hides footer and
            // buttons and still assigns the warning icon.
            if ((dirtyFlags & 0x150L) != 0) {

                if (config != null) {
                    // read config.errorCode
                    configErrorCode = config.statusCode;
                }
                // The same statusCode object is registered in slots 0 and 4, so one set() marks
                // both 0x1 and 0x10.
                updateRegistration(4, configErrorCode);

                if (configErrorCode != null) {
                    // read config.errorCode.get()
                    configErrorCodeGet = configErrorCode.get();
                }

                // read config.errorCode.get() == 213
                configErrorCodeEquals213 = (configErrorCodeGet) == (213);
                // read config.errorCode.get() == 100
                configErrorCodeEquals100 = (configErrorCodeGet) == (100);
                // read config.errorCode.get() == 0
                configErrorCodeEquals0 = (configErrorCodeGet) == (0);
                if((dirtyFlags & 0x150L) != 0) {
                    if(configErrorCodeEquals213) {
                            dirtyFlags |= 0x1000L;
                    }
                    else {
                            dirtyFlags |= 0x800L;
                    }
                }
                if((dirtyFlags & 0x150L) != 0) {
                    if(configErrorCodeEquals100) {
                            dirtyFlags |= 0x400L;
                    }
                    else {
                            dirtyFlags |= 0x200L;
                    }
                }
                if((dirtyFlags & 0x150L) != 0) {
                    if(configErrorCodeEquals0) {
                            dirtyFlags |= 0x1000000L;
                    }
                    else {
                            dirtyFlags |= 0x800000L;
                    }
                }

                // read config.errorCode.get() == 213 ? View.VISIBLE : View.GONE
                buttonsVisibility = ((configErrorCodeEquals213) ? (android.view.View.VISIBLE) : (android.view.View.GONE));
                // read config.errorCode.get() == 100 ? @drawable/icon_success_small : @drawable/icon_warning
                imageIconDrawable = ((configErrorCodeEquals100) ? (androidx.appcompat.content.res.AppCompatResources.getDrawable(imageIcon.getContext(), R.drawable.icon_success_small)) : (androidx.appcompat.content.res.AppCompatResources.getDrawable(imageIcon.getContext(), R.drawable.icon_warning)));
                // read config.errorCode.get() == 0 ? View.GONE : View.VISIBLE
                relativeFooterVisibility = ((configErrorCodeEquals0) ? (android.view.View.GONE) : (android.view.View.VISIBLE));
            }
            // Busy is read under 0x1e0, not just 0x160, because notLoading also feeds the
            // clickable flag of the text views, which is reapplied when user changes.
            if ((dirtyFlags & 0x1e0L) != 0) {

                if (config != null) {
                    // read config.loading
                    configLoading = config.busy;
                }
                // Slot 5 registration keeps busy changes arriving through onEnabledChange.
                updateRegistration(5, configLoading);

                if (configLoading != null) {
                    // read config.loading.get()
                    configLoadingGet = configLoading.get();
                }
                if((dirtyFlags & 0x160L) != 0) {
                    if(configLoadingGet) {
                            dirtyFlags |= 0x40000L;
                    }
                    else {
                            dirtyFlags |= 0x20000L;
                    }
                }

                // read !config.loading.get()
                notLoading = !configLoadingGet;
                // linearInput shows only while busy: true gives VISIBLE, false gives GONE.
                if((dirtyFlags & 0x160L) != 0) {
                    // read config.loading.get() ? View.VISIBLE : View.GONE
                    linearInputVisibility = ((configLoadingGet) ? (android.view.View.VISIBLE) : (android.view.View.GONE));
                }
            }
        }
        // A null user leaves all four listener locals null, which removes the click listeners once
        // applied.
        if ((dirtyFlags & 0x1e0L) != 0) {
            // Footer and button-bar listeners depend only on user (0x80) or invalidate.
            if ((dirtyFlags & 0x180L) != 0) {

                // setHandler stores the handler and returns the same listener instance, so
                // repeated rebinds keep one object per view.
                if (user != null) {
                    // read user::onButtonOneClick
                    userOnButtonOneAndroi = (((mUserOnButtonOneAndroi == null) ? (mUserOnButtonOneAndroi = new LoginFormBinding.ButtonOneClickListener()) : mUserOnButtonOneAndroi).setHandler(user));
                    // read user::onButtonTwoClick
                    userOnButtonTwoAndro = (((mUserOnButtonTwoAndro == null) ? (mUserOnButtonTwoAndro = new LoginFormBinding.ButtonTwoClickListener()) : mUserOnButtonTwoAndro).setHandler(user));
                }
            }

                // Text-view listeners are resolved under the wider mask because they are applied
                // together with notLoading.
                if (user != null) {
                    // read user::onFirstTextClick
                    userOnFirstText = (((mUserOnFirstText == null) ? (mUserOnFirstText = new LoginFormBinding.FirstTextClickListener()) : mUserOnFirstText).setHandler(user));
                    // read user::onSecondTextClick
                    userOnSecondText = (((mUserOnSecondText == null) ? (mUserOnSecondText = new LoginFormBinding.SecondTextClickListener()) : mUserOnSecondText).setHandler(user));
                }
        }

        // While busy is true notLoading is false, so both inputs are disabled and linearTop stops
        // being clickable.
        if ((dirtyFlags & 0x160L) != 0) {

            this.linearTop.setClickable(notLoading);
            this.inputName.setEnabled(notLoading);
            this.linearInput.setVisibility(linearInputVisibility);
            this.inputPassword.setEnabled(notLoading);
        }
        if ((dirtyFlags & 0x150L) != 0) {

            // Both buttons share one visibility computed from statusCode == 213.
            this.firstButton.setVisibility(buttonsVisibility);
            this.secondButton.setVisibility(buttonsVisibility);
            androidx.databinding.adapters.ImageViewBindingAdapter.setImageDrawable(this.imageIcon, imageIconDrawable);
            this.relativeFooter.setVisibility(relativeFooterVisibility);
            // Passes the raw statusCode to a static LoginActivity2 method that sets the subtitle;
            // the value is 0 when config or statusCode is null.
            telvelia.mvaas.app.LoginActivity2.setMessageContext(this.textSubtitle, configErrorCodeGet);
        }
        if ((dirtyFlags & 0x1e0L) != 0) {

            // setOnClick sets listener and clickable flag together, so while busy the text views
            // keep their listener but are not clickable.
            androidx.databinding.adapters.ViewBindingAdapter.setOnClick(this.firstTextView, userOnFirstText, notLoading);
            androidx.databinding.adapters.ViewBindingAdapter.setOnClick(this.secondTextView, userOnSecondText, notLoading);
        }
        if ((dirtyFlags & 0x141L) != 0) {

            // The title comes from slot 0's copy of statusCode via another static LoginActivity2
            // method, refreshed only on 0x1, 0x40 or 0x100.
            telvelia.mvaas.app.LoginActivity2.setMessageTitle(this.textTitle, configCountGet);
        }
        if ((dirtyFlags & 0x180L) != 0) {

            // Footer clicks reach the handler's onClearClick and button-bar clicks its clearError.
            this.relativeFooter.setOnClickListener(((android.view.View.OnClickListener) userOnButtonOneAndroi));
            this.linearButtons.setOnClickListener(((android.view.View.OnClickListener) userOnButtonTwoAndro));
        }
        if ((dirtyFlags & 0x148L) != 0) {

            // All four properties derive from errorCode and are applied together under 0x148.
            androidx.databinding.adapters.ViewBindingAdapter.setBackground(this.inputName, inputNameBackground);
            androidx.databinding.adapters.ViewBindingAdapter.setBackground(this.inputPassword, inputPasswordBackground);
            this.linearButtons.setVisibility(linearButtonsVisibility);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.textHint, textHintText);
        }
        if ((dirtyFlags & 0x144L) != 0) {

            // Pushes username into inputName on username, config or invalidate bits; no listener
            // is installed here to write typed text back.
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.inputName, configEmailGet);
        }
        if ((dirtyFlags & 0x142L) != 0) {

            // Same one-way push for the password field.
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.inputPassword, configPasswordGet);
        }
    }
    /**
     * Forwards clicks to the handler's onClearClick; onClick relies on a non-null handler having
     * been stored.
     */
    public static class ButtonOneClickListener implements android.view.View.OnClickListener{
        private LoginHandler value;
        public ButtonOneClickListener setHandler(LoginHandler value) {
            this.value = value;
            // Returning null for a null handler makes the caller install no listener at all.
            return value == null ? null : this;
        }
        @Override
        public void onClick(android.view.View arg0) {
            this.value.onClearClick(arg0);
        }
    }
    /**
     * Forwards clicks to the handler's clearError.
     */
    public static class ButtonTwoClickListener implements android.view.View.OnClickListener{
        private LoginHandler value;
        public ButtonTwoClickListener setHandler(LoginHandler value) {
            this.value = value;
            return value == null ? null : this;
        }
        @Override
        public void onClick(android.view.View arg0) {
            this.value.clearError(arg0);
        }
    }
    /**
     * Forwards clicks to the handler's openForgetPasswordPage.
     */
    public static class FirstTextClickListener implements android.view.View.OnClickListener{
        private LoginHandler value;
        public FirstTextClickListener setHandler(LoginHandler value) {
            this.value = value;
            return value == null ? null : this;
        }
        @Override
        public void onClick(android.view.View arg0) {
            this.value.openForgetPasswordPage(arg0);
        }
    }
    /**
     * Forwards clicks to the handler's openSignupPage.
     */
    public static class SecondTextClickListener implements android.view.View.OnClickListener{
        private LoginHandler value;
        public SecondTextClickListener setHandler(LoginHandler value) {
            this.value = value;
            return value == null ? null : this;
        }
        @Override
        public void onClick(android.view.View arg0) {
            this.value.openSignupPage(arg0);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
