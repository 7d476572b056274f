/*
 * Deletes the account after the user enters the password. onClickDelete sends the password to the
 * portal and shows a loading view, and message 31 on resultHandler reports the outcome. On success
 * three stored preference keys are cleared, a confirmation shows, and the activity finishes with
 * RESULT_OK and extra deleteSuccess = true, which AccountInfoActivity turns into a logout. The
 * public observable fields are exposed to the layout through setActivity.
 */
package telvelia.mvaas.app.account;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ObservableBoolean;
import androidx.databinding.ObservableField;
import androidx.databinding.ObservableInt;

import app.databinding.DeleteAccountBinding;

import com.telvelia.app.AppConstants;
import com.telvelia.util.prefs.PreferenceHelper;

import telvelia.ezconnect.app.R;
import telvelia.mvaas.app.MvaasManager;
import telvelia.mvaas.app.SharingService;

public class DeleteAccountActivity extends Activity
{
    private DeleteAccountBinding binding;
    private SharingService service;

    /**
     * Holds the entered password; onClickDelete sends this value and the text watcher checks it
     * rather than the Editable.
     */
    public ObservableField<String> password = new ObservableField<>("");
    public ObservableInt loadingVisibility = new ObservableInt(View.GONE);
    public ObservableInt confirmVisibility = new ObservableInt(View.GONE);
    public ObservableBoolean deleteEnabled = new ObservableBoolean(false);

    Handler resultHandler = new Handler()
    {
        @Override
        public void handleMessage(Message msg)
        {
            switch (msg.what)
            {
                case 31:
                    loadingVisibility.set(View.GONE);
                    confirmVisibility.set(View.VISIBLE);
                    binding.accountInput.setCursorVisible(false);
                    // The result code is stored as the root layout's tag, which the touch listener
                    // in bindListeners reads.
                    binding.toolbar.rootLayout.setTag(msg.arg1);
                    if (msg.arg1 == 0)
                    {
                        // Success removes the SERVICE_AGREEMENT, DIAGNOSTIC_ANALYSIS and
                        // DATA_COLLECTION entries stored under AppConstants.nameKey.
                        PreferenceHelper.remove(DeleteAccountActivity.this, AppConstants.nameKey, "SERVICE_AGREEMENT");
                        PreferenceHelper.remove(DeleteAccountActivity.this, AppConstants.nameKey, "DIAGNOSTIC_ANALYSIS");
                        PreferenceHelper.remove(DeleteAccountActivity.this, AppConstants.nameKey, "DATA_COLLECTION");
                        binding.toolbar.iconView
                                .setImageResource(R.drawable.icon_success_small);
                        binding.toolbar.valueText
                                .setText(getString(R.string.Your_account_has_been_deleted_Turn_off_Cloud_service_on_Camera_web_or_NVR));
                        binding.toolbar.labelText.setVisibility(View.GONE);
                        // Finishes on its own after 2000 ms; a touch on the root layout can finish
                        // sooner.
                        binding.toolbar.rootLayout.postDelayed(new Runnable()
                        {
                            @Override
                            public void run()
                            {
                                finishWithDelete();
                            }
                        }, 2000);
                    }
                    else {
                        // Codes 211 and 4001 both show the incorrect-password text, 2000 shows the
                        // connection text, and any other code asks the user to try later.
                        if (msg.arg1 == 211 || msg.arg1 == 4001)
                        {
                            binding.toolbar.valueText
                                    .setText(getString(R.string.Failed_to_delete_account_Password_is_incorrect));
                        }
                        else if (msg.arg1 == 2000)
                        {
                            binding.toolbar.valueText
                                    .setText(getString(R.string.Failed_to_connect_to_server));
                        }
                        else {
                            binding.toolbar.valueText
                                    .setText(getString(R.string.Failed_to_delete_account_Try_again_later));
                        }
                        // The label stays visible after a failure so tapping it hides the panel
                        // and restores the cursor.
                        binding.toolbar.labelText.setVisibility(View.VISIBLE);
                    }
                    break;
            }
        }
    };

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        binding = DataBindingUtil.setContentView(this, R.layout.delete_account_activity);
        binding.setActivity(this);
        service = MvaasManager.getInstance(this).getPortal();

        bindListeners();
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
        binding.accountInput.setOnFocusChangeListener(new View.OnFocusChangeListener()
        {
            @Override
            public void onFocusChange(View v, boolean hasFocus)
            {
                int id = hasFocus ? R.drawable.edittext_white_focus : R.drawable.edittext_white_normal;
                binding.accountInput.setBackgroundResource(id);
            }
        });

        binding.accountInput.addTextChangedListener(new TextWatcher()
        {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after)
            {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count)
            {

            }

            @Override
            public void afterTextChanged(Editable s)
            {
                // The delete button is enabled only while password is non-empty.
                deleteEnabled.set(!password.get().isEmpty());
            }
        });

        binding.accountInput.setTextAlignment(View.TEXT_ALIGNMENT_VIEW_START);

        binding.toolbar.labelText.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                confirmVisibility.set(View.GONE);
                binding.accountInput.setCursorVisible(true);
            }
        });

        binding.toolbar.rootLayout.setOnTouchListener(new View.OnTouchListener()
        {
            @Override
            public boolean onTouch(View v, MotionEvent event)
            {
                // A tag of 0 (success) finishes at once; any other code does nothing, and
                // returning true consumes every touch either way.
                int statusTag = (int) binding.toolbar.rootLayout.getTag();

                if (statusTag == 0)
                    finishWithDelete();
                return true;
            }
        });
    }

    /**
     * AccountInfoActivity's onActivityResult reads deleteSuccess for request 10001 and then
     * returns its own logout result.
     */
    private void finishWithDelete()
    {
        confirmVisibility.set(View.GONE);
        Intent intent = new Intent();
        intent.putExtra("deleteSuccess", true);
        setResult(Activity.RESULT_OK, intent);
        finish();
    }

    public void onClickDelete(View view)
    {
        // The request is sent before the loading view appears, and the keyboard is hidden using
        // the clicked view's window token.
        service.deleteAccount(password.get());
        loadingVisibility.set(View.VISIBLE);
        InputMethodManager imm = (InputMethodManager) getSystemService(
                Activity.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }
}
