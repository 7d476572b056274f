/*
 * Lets the user change the password. The view model posts message 1007 to submitHandler, which
 * sends the current, new and confirm fields to the portal, and the portal's answer comes to
 * resultHandler while the activity is resumed. Message 30 replaces the progress view with a
 * message panel and picks success or failure text from the code in arg1, while message 19 hands
 * arg1 to AppUtils.startLoginActivity. Cursors in all three inputs are hidden while the panel
 * shows and come back when it is dismissed.
 */
package telvelia.mvaas.app.account;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;

import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;

import app.databinding.AccountFormBinding;

import com.telvelia.util.AppUtils;

import telvelia.ezconnect.app.R;
import telvelia.mvaas.app.MvaasManager;
import telvelia.mvaas.app.SharingService;

public class ChangePasswordActivity extends Activity
{
    private AccountFormBinding binding;
    private ChangePasswordViewModel viewModel;
    private SharingService service;

    Handler resultHandler = new Handler()
    {
        @Override
        public void handleMessage(Message msg)
        {
            switch (msg.what) {
                case 19:
                    AppUtils.startLoginActivity(ChangePasswordActivity.this, msg.arg1);
                    break;
                case 30:
                    viewModel.progressLayoutVisibility.set(View.GONE);
                    viewModel.messageLayoutVisibility.set(View.VISIBLE);
                    // The result code is kept as the root layout's tag.
                    binding.headerBinding.rootLayout.setTag(msg.arg1);
                    if (msg.arg1 == 0)
                    {
                        binding.headerBinding.iconView
                                .setImageResource(R.drawable.icon_success_small);
                        binding.headerBinding.valueText
                                .setText(getString(R.string.Successful_Your_password_has_been_changed));
                        binding.headerBinding.labelText.setVisibility(View.GONE);

                        // After 2000 ms the success panel hides itself and the cursors return,
                        // with no tap needed.
                        binding.headerBinding.valueText.postDelayed(new Runnable()
                        {
                            @Override
                            public void run()
                            {
                                viewModel.messageLayoutVisibility.set(View.GONE);
                                setCursorsVisible(true);
                            }
                        }, 2000);
                    }
                    else {
                        // Code 211 gets the incorrect-password text; every other non-zero code
                        // gets the server-connection text.
                        if (msg.arg1 == 211)
                        {
                            binding.headerBinding.iconView
                                    .setImageResource(R.drawable.icon_warning);
                            binding.headerBinding.valueText
                                    .setText(getString(R.string.Failed_to_change_password_Password_is_incorrect));
                        } else {
                            binding.headerBinding.iconView
                                    .setImageResource(R.drawable.icon_warning);
                            binding.headerBinding.valueText
                                    .setText(getString(R.string.Failed_to_connect_to_server));
                        }
                        // On failure the label is shown so the user can dismiss the panel with it.
                        binding.headerBinding.labelText.setVisibility(View.VISIBLE);
                    }

                    // Runs for both outcomes, so input cursors stay hidden until the panel is
                    // dismissed by the delay or by the label.
                    setCursorsVisible(false);
                    break;
            }
        }
    };

    Handler submitHandler = new Handler()
    {
        @Override
        public void handleMessage(Message msg)
        {
            switch (msg.what) {
                case 1007:
                    // Reads the three fields when the message is handled, not when it was posted.
                    service.updatePassword(viewModel.passwordText.get(),
                            viewModel.newPasswordText.get(),
                            viewModel.confirmPasswordText.get());
                    break;
            }
        }
    };

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        binding = DataBindingUtil.setContentView(this, R.layout.change_password_activity);
        viewModel = new ChangePasswordViewModel(this, submitHandler);
        binding.setViewModel(viewModel);

        bindListeners();
        service = MvaasManager.getInstance(this).getPortal();
    }

    @Override
    protected void onResume()
    {
        super.onResume();
        service.setCallbackHandler(resultHandler);
    }

    @Override
    protected void onPause()
    {
        super.onPause();
        service.setCallbackHandler(null);
    }

    private void bindListeners()
    {
        // Swaps each input's background between the focus and normal drawables; views that are not
        // EditText are ignored.
        View.OnFocusChangeListener focusListener = new View.OnFocusChangeListener()
        {
            @Override
            public void onFocusChange(View v, boolean hasFocus)
            {
                if (v instanceof EditText) {
                    int id = hasFocus ? R.drawable.edittext_white_focus : R.drawable.edittext_white_normal;
                    v.setBackgroundResource(id);
                }
            }
        };

        binding.passwordInput.setOnFocusChangeListener(focusListener);
        binding.confirmInput.setOnFocusChangeListener(focusListener);
        binding.accountInput.setOnFocusChangeListener(focusListener);

        binding.passwordInput.setTextAlignment(View.TEXT_ALIGNMENT_VIEW_START);
        binding.confirmInput.setTextAlignment(View.TEXT_ALIGNMENT_VIEW_START);
        binding.accountInput.setTextAlignment(View.TEXT_ALIGNMENT_VIEW_START);

        TextWatcher watcher = new TextWatcher()
        {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after)
            {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count)
            {

            }

            // An edit in any of the three inputs lets the view model re-evaluate whether
            // submitting is allowed.
            @Override
            public void afterTextChanged(Editable s)
            {
                viewModel.updateSubmitState();
            }
        };

        binding.passwordInput.addTextChangedListener(watcher);
        binding.confirmInput.addTextChangedListener(watcher);
        binding.accountInput.addTextChangedListener(watcher);

        binding.headerBinding.labelText.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                viewModel.messageLayoutVisibility.set(View.GONE);
                setCursorsVisible(true);
            }
        });

        ChangePasswordViewModel.bindOnTouchListener(binding.headerBinding.rootLayout, viewModel);
    }

    private void setCursorsVisible(boolean visible)
    {
        binding.passwordInput.setCursorVisible(visible);
        binding.confirmInput.setCursorVisible(visible);
        binding.accountInput.setCursorVisible(visible);
    }
}
