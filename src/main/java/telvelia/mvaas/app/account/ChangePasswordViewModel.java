package telvelia.mvaas.app.account;

import android.content.Context;
import android.os.Handler;
import android.view.MotionEvent;
import android.view.View;

import androidx.databinding.ObservableBoolean;
import androidx.databinding.ObservableField;
import androidx.databinding.ObservableInt;

import telvelia.ezconnect.app.R;

/**
 * Form state of the change-password screen, bound through AccountBindingImpl. passwordText is the
 * current password, newPasswordText the new one and confirmPasswordText its repetition. A valid
 * form shows the progress overlay and asks the activity's handler to send it (what 1007).
 */
public class ChangePasswordViewModel
{
    public ObservableField<String> passwordText = new ObservableField<>("");
    public ObservableField<String> newPasswordText = new ObservableField<>("");
    public ObservableField<String> confirmPasswordText = new ObservableField<>("");
    public ObservableField<String> errorMessage = new ObservableField<>("");

    public ObservableInt passwordBackground = new ObservableInt(R.drawable.edittext_white_normal);
    public ObservableInt newPasswordBackground = new ObservableInt(R.drawable.edittext_white_normal);
    public ObservableInt confirmPasswordBackground = new ObservableInt(R.drawable.edittext_white_normal);

    public ObservableInt submitContainerVisibility = new ObservableInt(View.GONE);
    public ObservableInt messageLayoutVisibility = new ObservableInt(View.GONE);
    public ObservableInt progressLayoutVisibility = new ObservableInt(View.GONE);
    public ObservableBoolean submittable = new ObservableBoolean(false);

    public SubmitClickListener submitClick = new SubmitClickListener();

    private Context context;
    private Handler handler;

    public ChangePasswordViewModel(Context context, Handler handler)
    {
        this.context = context;
        this.handler = handler;
    }

    private static boolean isEmpty(ObservableField<String> field)
    {
        return field.get() == null || field.get().isEmpty();
    }

    /**
     * Submit is enabled once all three fields hold text.
     */
    public void updateSubmitState()
    {
        submittable.set(!isEmpty(passwordText) && !isEmpty(newPasswordText) && !isEmpty(confirmPasswordText));
    }

    /**
     * The banner's tag holds the last result code; a touch on a success banner closes it. Every
     * touch is consumed so the form underneath stays untouched while the banner shows.
     */
    public static void bindOnTouchListener(View view, final ChangePasswordViewModel viewModel)
    {
        view.setOnTouchListener(new View.OnTouchListener()
        {
            @Override
            public boolean onTouch(View v, MotionEvent event)
            {
                Object tag = v.getTag();
                if (tag instanceof Integer && (Integer) tag == 0)
                {
                    viewModel.messageLayoutVisibility.set(View.GONE);
                }
                return true;
            }
        });
    }

    private void showError(int message, ObservableInt background)
    {
        errorMessage.set(context.getString(message));
        background.set(R.drawable.edittext_white_error);
        submitContainerVisibility.set(View.VISIBLE);
    }

    public class SubmitClickListener implements View.OnClickListener
    {
        @Override
        public void onClick(View v)
        {
            String newPassword = newPasswordText.get();
            passwordBackground.set(R.drawable.edittext_white_normal);
            newPasswordBackground.set(R.drawable.edittext_white_normal);
            confirmPasswordBackground.set(R.drawable.edittext_white_normal);
            submitContainerVisibility.set(View.GONE);

            if (newPassword.length() < 8 || newPassword.length() > 16)
            {
                showError(R.string.Limit_your_password_length_within_8_16_letters, newPasswordBackground);
            }
            else if (!newPassword.equals(confirmPasswordText.get()))
            {
                showError(R.string.Passwords_do_not_match_, confirmPasswordBackground);
            }
            else
            {
                progressLayoutVisibility.set(View.VISIBLE);
                handler.sendEmptyMessage(1007);
            }
        }
    }
}
