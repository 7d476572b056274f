/*
 * Shows the signed-in account, asks the portal for the nickname, and closes with a logout result
 * when logging out succeeds or a child screen reports the account deleted. The view model gets
 * logoutHandler, whose message 1002 makes the portal log out with the FCM token. Portal results
 * come back to resultHandler, which is registered only between onResume and onPause. Both exit
 * paths set RESULT_OK with extra "LOGOUT" = 1002 and finish.
 */
package telvelia.mvaas.app.account;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;

import app.databinding.AccountItemBinding;

import telvelia.ezconnect.app.R;
import telvelia.mvaas.app.LoginActivity;
import telvelia.mvaas.app.MvaasManager;
import telvelia.mvaas.app.TokenHelper;
import telvelia.mvaas.app.SharingService;

public class AccountInfoActivity extends Activity
{
    private AccountItemBinding binding;
    private AccountViewModel viewModel;
    private SharingService service;

    Handler resultHandler = new Handler()
    {
        @Override
        public void handleMessage(Message msg)
        {
            switch (msg.what)
            {
                // A zero arg1 with a non-null string sets the nickname; anything else shows the
                // status layout.
                case 14:
                    if (msg.arg1 == 0 && msg.obj != null)
                    {
                        viewModel.setNickname((String) msg.obj);
                    }
                    else
                    {
                        viewModel.status.set(View.VISIBLE);
                    }
                    break;
                case 7:
                    viewModel.rowStart.set(View.GONE);
                    // On failure the status layout shows the portal's message for the error code
                    // in arg1.
                    if (msg.arg1 == 0)
                    {
                        viewModel.rowStart.set(View.GONE);
                        Intent startIntent = new Intent();
                        startIntent.putExtra("LOGOUT", 1002);
                        setResult(Activity.RESULT_OK, startIntent);
                        finish();
                    }
                    else
                    {
                        viewModel.status.set(View.VISIBLE);
                        binding.toolbarBinding.valueText
                                .setText(service.getErrorMessage(AccountInfoActivity.this, msg.arg1));
                    }
                    break;
            }
        }
    };

    private Handler logoutHandler = new Handler()
    {
        @Override
        public void handleMessage(Message msg)
        {
            switch (msg.what)
            {
                case 1002:
                    service.logout(TokenHelper.getFcmToken());
                    break;
            }
        }
    };

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        binding = DataBindingUtil.setContentView(this, R.layout.account_info_activity);
        viewModel = new AccountViewModel(this, logoutHandler);
        binding.setAccountItem(viewModel);
        viewModel.value.set(LoginActivity.getLoginUser(this));
        service = MvaasManager.getInstance(this).getPortal();
        // The answer arrives as message 14 on resultHandler, which is registered in onResume.
        service.getNickname();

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
        binding.toolbarBinding.labelText.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                viewModel.status.set(View.GONE);

            }
        });

        binding.contentBinding.container.setOnTouchListener(new View.OnTouchListener()
        {
            @Override
            public boolean onTouch(View v, MotionEvent event)
            {
                // Returning true consumes every touch on the container so it never reaches views
                // beneath it.
                return true;
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);

        // Expects a non-null data Intent; a missing "Nickname" extra passes null to setNickname.
        if (requestCode == 10000)
        {
            String value = data.getStringExtra("Nickname");
            viewModel.setNickname(value);
        }
        else if (requestCode == 10001)
        {
            // Only RESULT_OK with deleteSuccess true ends the screen, with the same logout result
            // as a successful message 7.
            if (resultCode == Activity.RESULT_OK) {
                Boolean isDeleted = data.getBooleanExtra("deleteSuccess",false);
                if (isDeleted)
                {
                    Intent startIntent = new Intent();
                    startIntent.putExtra("LOGOUT", 1002);
                    setResult(Activity.RESULT_OK, startIntent);
                    finish();
                }
            }
        }
    }
}
