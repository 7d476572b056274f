/*
 * Binds a passcode screen to a PasscodeViewModel and a PasscodeActivity: buttons digitButton1 to
 * digitButton10, an icon wired to the backspace listener, a text wired to the cancel listener,
 * title, status and hint texts, a request header and four status-icon views. Setters and
 * observable callbacks only OR bits into mDirtyFlags under this object's lock and request a
 * rebind; executeBindings later takes and clears those bits, reads the view model's eight
 * observables, re-registers them as local fields 0 to 7 and pushes the values to the views. Bits
 * 0x1 to 0x80 stand for the observables, 0x100 the activity, 0x200 the view model and 0x400 a full
 * refresh.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ObservableArrayList;
import androidx.databinding.ObservableField;
import androidx.databinding.ObservableInt;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;

import com.telvelia.app.PasscodeActivity;
import com.telvelia.app.PasscodeViewModel;

import telvelia.ezconnect.app.R;
import telvelia.mvaas.app.LoginActivity;

public class PasscodeBinding2 extends PasscodeBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludedLayouts;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        // No included layouts; only action_bar and passcode_layout are looked up through this map,
        // at slots 24 and 25, while slots 0 to 23 are filled by mapBindings without it.
        sIncludedLayouts = null;
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.action_bar, 24);
        sViewsWithIds.put(R.id.passcode_layout, 25);
    }
    /**
     * -1 keeps hasPendingBindings true until the first executeBindings; the constructor's
     * invalidateAll replaces it with 0x400.
     */
    private long mDirtyFlags = -1L;
    // views
    @NonNull
    private final android.widget.RelativeLayout mboundView0;
    @NonNull
    private final android.widget.ImageView iconView;
    @NonNull
    private final android.widget.ImageView mboundView21;
    @NonNull
    private final android.widget.TextView mboundView22;
    @NonNull
    private final android.widget.TextView mboundView23;
    @NonNull
    private final android.widget.TextView mboundView3;
    @NonNull
    private final android.view.View mboundView4;
    @NonNull
    private final android.view.View mboundView5;
    @NonNull
    private final android.view.View mboundView6;
    @NonNull
    private final android.view.View mboundView7;

    public PasscodeBinding2(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // 26 slots: the root at 0 and views up to slot 25.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 26, sIncludedLayouts, sViewsWithIds));
    }
    private PasscodeBinding2(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Passes eight as the number of observable local fields, then the views the superclass
        // keeps, in its parameter order: slots 24, 2, 20, 18, 9 to 17, 25, 1 and 8.
        super(bindingComponent, root, 8
            , (android.widget.RelativeLayout) bindings[24]
            , (android.widget.TextView) bindings[2]
            , (android.widget.RelativeLayout) bindings[20]
            , (android.widget.Button) bindings[18]
            , (android.widget.Button) bindings[9]
            , (android.widget.Button) bindings[10]
            , (android.widget.Button) bindings[11]
            , (android.widget.Button) bindings[12]
            , (android.widget.Button) bindings[13]
            , (android.widget.Button) bindings[14]
            , (android.widget.Button) bindings[15]
            , (android.widget.Button) bindings[16]
            , (android.widget.Button) bindings[17]
            , (android.widget.LinearLayout) bindings[25]
            , (android.widget.TextView) bindings[1]
            , (android.widget.TextView) bindings[8]
            );
        this.digitButton1.setTag(null);
        this.digitButton10.setTag(null);
        this.digitButton2.setTag(null);
        this.digitButton3.setTag(null);
        this.digitButton4.setTag(null);
        this.digitButton5.setTag(null);
        this.digitButton6.setTag(null);
        this.digitButton7.setTag(null);
        this.digitButton8.setTag(null);
        this.digitButton9.setTag(null);
        this.hintText.setTag(null);
        this.keypadLayout.setTag(null);
        // Views the superclass does not keep are held here: the root at slot 0, slot 19, slots 21
        // to 23 and slots 3 to 7.
        this.mboundView0 = (android.widget.RelativeLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.iconView = (android.widget.ImageView) bindings[19];
        this.iconView.setTag(null);
        this.mboundView21 = (android.widget.ImageView) bindings[21];
        this.mboundView21.setTag(null);
        this.mboundView22 = (android.widget.TextView) bindings[22];
        this.mboundView22.setTag(null);
        this.mboundView23 = (android.widget.TextView) bindings[23];
        this.mboundView23.setTag(null);
        this.mboundView3 = (android.widget.TextView) bindings[3];
        this.mboundView3.setTag(null);
        this.mboundView4 = (android.view.View) bindings[4];
        this.mboundView4.setTag(null);
        this.mboundView5 = (android.view.View) bindings[5];
        this.mboundView5.setTag(null);
        this.mboundView6 = (android.view.View) bindings[6];
        this.mboundView6.setTag(null);
        this.mboundView7 = (android.view.View) bindings[7];
        this.mboundView7.setTag(null);
        this.statusText.setTag(null);
        this.titleText.setTag(null);
        setRootTag(root);
        // With no variable set yet, the first pass gives every view defaults: visibilities 0
        // (VISIBLE), texts null, click listeners null, and applyTypeface receives a null activity.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Assigning 0x400 alone is enough, because every mask tested in executeBindings
                // (0x6ff, 0x500, 0x600 to 0x680) includes it.
                mDirtyFlags = 0x400L;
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
        boolean variableSet = true;
        // Ids 3 and 51 select the two variables; any other id returns false so the caller knows it
        // was not handled here.
        if (3 == variableId) {
            setActivity((PasscodeActivity) variable);
        }
        else if (51 == variableId) {
            setViewModel((PasscodeViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setActivity(@Nullable PasscodeActivity Activity) {
        this.activity = Activity;
        synchronized(this) {
            // Only 0x100 is set, so the next executeBindings reapplies typefaces (mask 0x500) and
            // skips everything tied to the view model.
            mDirtyFlags |= 0x100L;
        }
        notifyPropertyChanged(3);
        super.requestRebind();
    }
    @Override
    public void setViewModel(@Nullable PasscodeViewModel ViewModel) {
        this.viewModel = ViewModel;
        synchronized(this) {
            // 0x200 matches every 0x6xx mask, so a new view model makes executeBindings re-read
            // and re-register all eight observables and reassign every click listener, while
            // typefaces are left alone.
            mDirtyFlags |= 0x200L;
        }
        notifyPropertyChanged(51);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // localFieldId is the slot passed to updateRegistration in executeBindings: 0 status code,
        // 1 title, 2 title colour, 3 status icons, 4 title visibility, 5 hint visibility, 6 status
        // text, 7 keypad visibility; each handler sets the matching bit from 0x1 to 0x80.
        switch (localFieldId) {
            case 0 :
                return onChangeViewModelRequestStatusCode((androidx.databinding.ObservableInt) object, fieldId);
            case 1 :
                return onChangeViewModelRequestTitle((androidx.databinding.ObservableField<java.lang.String>) object, fieldId);
            case 2 :
                return onChangeViewModelRequestTitleColor((androidx.databinding.ObservableInt) object, fieldId);
            case 3 :
                return onChangeViewModelStatusIcons((androidx.databinding.ObservableArrayList<java.lang.Integer>) object, fieldId);
            case 4 :
                return onChangeViewModelTitleTextVisibility((androidx.databinding.ObservableInt) object, fieldId);
            case 5 :
                return onChangeViewModelHintTextVisibility((androidx.databinding.ObservableInt) object, fieldId);
            case 6 :
                return onChangeViewModelStatusText((androidx.databinding.ObservableField<java.lang.String>) object, fieldId);
            case 7 :
                return onChangeViewModelKeypadVisibility((androidx.databinding.ObservableInt) object, fieldId);
        }
        return false;
    }
    private boolean onChangeViewModelTitleTextVisibility(androidx.databinding.ObservableInt ViewModelTitleTextVisibility, int fieldId) {
        // Each handler reacts only to fieldId 0, a change of the whole value, and returns true so
        // the library schedules a rebind.
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x10L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeViewModelRequestStatusCode(androidx.databinding.ObservableInt ViewModelRequestStatusCode, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeViewModelKeypadVisibility(androidx.databinding.ObservableInt ViewModelKeypadVisibility, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x80L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeViewModelRequestTitle(androidx.databinding.ObservableField<java.lang.String> ViewModelRequestTitle, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeViewModelRequestTitleColor(androidx.databinding.ObservableInt ViewModelRequestTitleColor, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x4L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeViewModelStatusText(androidx.databinding.ObservableField<java.lang.String> ViewModelStatusText, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x40L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeViewModelStatusIcons(androidx.databinding.ObservableArrayList<java.lang.Integer> ViewModelStatusIcons, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x8L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeViewModelHintTextVisibility(androidx.databinding.ObservableInt ViewModelHintTextVisibility, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x20L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // Copying and zeroing the flags under the lock means a change that arrives while views
            // are being updated sets fresh bits and is handled by the next pass instead of being
            // lost.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }

        // Local copies keep the whole pass on one activity and one view model even if a setter
        // runs meanwhile.
        PasscodeActivity activity = this.activity;
        PasscodeViewModel viewModel = this.viewModel;
        PasscodeViewModel.DigitListener digitListener = null;
        PasscodeViewModel.CancelListener cancelListener = null;
        PasscodeViewModel.BackspaceListener backspaceListener = null;
        int requestStatusCodeGet = 0;
        java.lang.String requestTitleGet = null;
        int requestTitleColorGet = 0;
        int statusIcons0Int = 0;
        int statusIcons1Int = 0;
        int statusIcons2Int = 0;
        int statusIcons3Int = 0;
        int titleTextVisibilityGet = 0;
        int hintTextVisibilityGet = 0;
        java.lang.String statusTextGet = null;
        int keypadVisibilityGet = 0;

        // 0x100 marks the activity, 0x200 the view model, the lower bits its observables
        if ((dirtyFlags & 0x6ffL) != 0) {

            // 0x600 covers a new view model or a full refresh; the three listeners are plain
            // fields, not observables, so only these bits refresh them.
            if ((dirtyFlags & 0x600L) != 0) {
                if (viewModel != null) {
                    digitListener = viewModel.digitListener;
                    cancelListener = viewModel.cancelListener;
                    backspaceListener = viewModel.backspaceListener;
                }
            }
            // Each 0x6xx mask pairs one observable's bit with the view-model and full-refresh
            // bits. Example: requestTitle changes, onFieldChange(1, ..., 0) sets 0x2, and of all
            // blocks here and below only those with mask 0x602 run, updating just the request
            // title text.
            if ((dirtyFlags & 0x601L) != 0) {
                ObservableInt requestStatusCode = null;
                if (viewModel != null) {
                    requestStatusCode = viewModel.requestStatusCode;
                }
                // Re-registering slot 0 moves the change listener to the current observable; with
                // a null view model the slot gets null, the previous observable is no longer
                // watched and the value stays 0.
                updateRegistration(0, requestStatusCode);
                if (requestStatusCode != null) {
                    requestStatusCodeGet = requestStatusCode.get();
                }
            }
            if ((dirtyFlags & 0x602L) != 0) {
                ObservableField<java.lang.String> requestTitle = null;
                if (viewModel != null) {
                    requestTitle = viewModel.requestTitle;
                }
                updateRegistration(1, requestTitle);
                if (requestTitle != null) {
                    requestTitleGet = requestTitle.get();
                }
            }
            if ((dirtyFlags & 0x604L) != 0) {
                ObservableInt requestTitleColor = null;
                if (viewModel != null) {
                    requestTitleColor = viewModel.requestTitleColor;
                }
                updateRegistration(2, requestTitleColor);
                if (requestTitleColor != null) {
                    requestTitleColorGet = requestTitleColor.get();
                }
            }
            if ((dirtyFlags & 0x608L) != 0) {
                ObservableArrayList<java.lang.Integer> statusIcons = null;
                if (viewModel != null) {
                    statusIcons = viewModel.statusIcons;
                }
                updateRegistration(3, statusIcons);
                java.lang.Integer statusIcons0 = null;
                java.lang.Integer statusIcons1 = null;
                java.lang.Integer statusIcons2 = null;
                java.lang.Integer statusIcons3 = null;
                if (statusIcons != null) {
                    // The list is read at indices 3, 0, 2 and 1 with no size check, so it must
                    // hold at least four items whenever this block runs, or get throws
                    // IndexOutOfBoundsException; a null entry leaves its int at 0.
                    statusIcons3 = statusIcons.get(3);
                    statusIcons0 = statusIcons.get(0);
                    statusIcons2 = statusIcons.get(2);
                    statusIcons1 = statusIcons.get(1);
                }
                if (statusIcons3 != null) {
                    statusIcons3Int = statusIcons3.intValue();
                }
                if (statusIcons0 != null) {
                    statusIcons0Int = statusIcons0.intValue();
                }
                if (statusIcons2 != null) {
                    statusIcons2Int = statusIcons2.intValue();
                }
                if (statusIcons1 != null) {
                    statusIcons1Int = statusIcons1.intValue();
                }
            }
            if ((dirtyFlags & 0x610L) != 0) {
                ObservableInt titleTextVisibility = null;
                if (viewModel != null) {
                    titleTextVisibility = viewModel.titleTextVisibility;
                }
                updateRegistration(4, titleTextVisibility);
                if (titleTextVisibility != null) {
                    titleTextVisibilityGet = titleTextVisibility.get();
                }
            }
            if ((dirtyFlags & 0x620L) != 0) {
                ObservableInt hintTextVisibility = null;
                if (viewModel != null) {
                    hintTextVisibility = viewModel.hintTextVisibility;
                }
                updateRegistration(5, hintTextVisibility);
                if (hintTextVisibility != null) {
                    hintTextVisibilityGet = hintTextVisibility.get();
                }
            }
            if ((dirtyFlags & 0x640L) != 0) {
                ObservableField<java.lang.String> statusText = null;
                if (viewModel != null) {
                    statusText = viewModel.statusText;
                }
                updateRegistration(6, statusText);
                if (statusText != null) {
                    statusTextGet = statusText.get();
                }
            }
            if ((dirtyFlags & 0x680L) != 0) {
                ObservableInt keypadVisibility = null;
                if (viewModel != null) {
                    keypadVisibility = viewModel.keypadVisibility;
                }
                updateRegistration(7, keypadVisibility);
                if (keypadVisibility != null) {
                    keypadVisibilityGet = keypadVisibility.get();
                }
            }
        }

        // Each update below uses the same mask as the read that feeds it, so a value is pushed
        // only in a pass that read it.
        if ((dirtyFlags & 0x610L) != 0) {
            titleText.setVisibility(titleTextVisibilityGet);
        }
        // 0x500 covers a new activity or a full refresh; after invalidateAll with no activity set,
        // applyTypeface is called with null for all fourteen views.
        if ((dirtyFlags & 0x500L) != 0) {
            PasscodeActivity.applyTypeface(titleText, activity);
            PasscodeActivity.applyTypeface(mboundView3, activity);
            PasscodeActivity.applyTypeface(digitButton1, activity);
            PasscodeActivity.applyTypeface(digitButton2, activity);
            PasscodeActivity.applyTypeface(digitButton3, activity);
            PasscodeActivity.applyTypeface(digitButton4, activity);
            PasscodeActivity.applyTypeface(digitButton5, activity);
            PasscodeActivity.applyTypeface(digitButton6, activity);
            PasscodeActivity.applyTypeface(digitButton7, activity);
            PasscodeActivity.applyTypeface(digitButton8, activity);
            PasscodeActivity.applyTypeface(digitButton9, activity);
            PasscodeActivity.applyTypeface(digitButton10, activity);
            PasscodeActivity.applyTypeface(statusText, activity);
            PasscodeActivity.applyTypeface(hintText, activity);
        }
        if ((dirtyFlags & 0x680L) != 0) {
            keypadLayout.setVisibility(keypadVisibilityGet);
        }
        if ((dirtyFlags & 0x600L) != 0) {
            iconView.setOnClickListener(backspaceListener);
            mboundView23.setOnClickListener(cancelListener);
            // The same digitListener instance goes to all ten buttons; with a null view model
            // every button gets a null listener.
            digitButton1.setOnClickListener(digitListener);
            digitButton2.setOnClickListener(digitListener);
            digitButton3.setOnClickListener(digitListener);
            digitButton4.setOnClickListener(digitListener);
            digitButton5.setOnClickListener(digitListener);
            digitButton6.setOnClickListener(digitListener);
            digitButton7.setOnClickListener(digitListener);
            digitButton8.setOnClickListener(digitListener);
            digitButton9.setOnClickListener(digitListener);
            digitButton10.setOnClickListener(digitListener);
        }
        if ((dirtyFlags & 0x601L) != 0) {
            // The status code is passed unchanged to LoginActivity.setImageSource for
            // mboundView21; it is 0 when there is no view model or observable.
            LoginActivity.setImageSource(this.mboundView21, requestStatusCodeGet);
        }
        if ((dirtyFlags & 0x602L) != 0) {
            TextViewBindingAdapter.setText(this.mboundView22, requestTitleGet);
        }
        if ((dirtyFlags & 0x604L) != 0) {
            this.mboundView22.setTextColor(requestTitleColorGet);
        }
        if ((dirtyFlags & 0x640L) != 0) {
            TextViewBindingAdapter.setText(this.mboundView3, statusTextGet);
        }
        // Entries 0 to 3 of statusIcons go to mboundView4 to mboundView7 in that order.
        if ((dirtyFlags & 0x608L) != 0) {
            telvelia.mvaas.app.upgradefirmware.UpgradeItem.setBackground(mboundView4, statusIcons0Int);
            telvelia.mvaas.app.upgradefirmware.UpgradeItem.setBackground(mboundView5, statusIcons1Int);
            telvelia.mvaas.app.upgradefirmware.UpgradeItem.setBackground(mboundView6, statusIcons2Int);
            telvelia.mvaas.app.upgradefirmware.UpgradeItem.setBackground(mboundView7, statusIcons3Int);
        }
        if ((dirtyFlags & 0x620L) != 0) {
            hintText.setVisibility(hintTextVisibilityGet);
        }
    }
}
