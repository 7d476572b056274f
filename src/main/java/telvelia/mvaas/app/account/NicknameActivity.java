package telvelia.mvaas.app.account;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;

import app.databinding.ToolbarBinding;

import telvelia.ezconnect.app.R;
import telvelia.mvaas.app.MvaasManager;
import telvelia.mvaas.app.SharingService;

/**
 * Edits the account's nickname (portal UpdateNickname, result 15). Started by AccountViewModel
 * with the current "Nickname" extra for request 10000; it always returns an Intent holding the
 * nickname to show, the saved one or the one it started with.
 */
public class NicknameActivity extends Activity
{
    private ToolbarBinding binding;
    private SharingService service;
    private String nickname = "";

    Handler resultHandler = new Handler()
    {
        @Override
        public void handleMessage(Message msg)
        {
            switch (msg.what)
            {
                case 15:
                    binding.contentBinding.getRoot().setVisibility(View.GONE);
                    if (msg.arg1 == 0)
                    {
                        nickname = binding.searchInput.getText().toString();
                        finishWithNickname();
                    }
                    else
                    {
                        binding.toolbar.iconView.setImageResource(R.drawable.icon_warning);
                        binding.toolbar.valueText.setText(service.getErrorMessage(NicknameActivity.this, msg.arg1));
                        binding.toolbar.getRoot().setVisibility(View.VISIBLE);
                    }
                    break;
            }
        }
    };

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        binding = DataBindingUtil.setContentView(this, R.layout.nickname_activity);
        service = MvaasManager.getInstance(this).getPortal();

        String current = getIntent().getStringExtra("Nickname");
        if (current != null)
        {
            nickname = current;
        }
        binding.searchInput.setText(nickname);
        binding.contentBinding.getRoot().setVisibility(View.GONE);
        binding.toolbar.getRoot().setVisibility(View.GONE);

        binding.searchInput.setOnEditorActionListener(new TextView.OnEditorActionListener()
        {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event)
            {
                if (actionId == EditorInfo.IME_ACTION_DONE || actionId == EditorInfo.IME_ACTION_SEND
                        || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER))
                {
                    save();
                    return true;
                }
                return false;
            }
        });
        binding.toolbar.labelText.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                binding.toolbar.getRoot().setVisibility(View.GONE);
            }
        });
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

    @Override
    public void onBackPressed()
    {
        finishWithNickname();
    }

    /**
     * An empty or unchanged name is not sent.
     */
    public void save()
    {
        String value = binding.searchInput.getText().toString().trim();
        if (value.isEmpty() || value.equals(nickname))
        {
            finishWithNickname();
            return;
        }
        binding.searchInput.setText(value);
        binding.contentBinding.getRoot().setVisibility(View.VISIBLE);
        service.updateNickname(value);
    }

    private void finishWithNickname()
    {
        Intent intent = new Intent();
        intent.putExtra("Nickname", nickname);
        setResult(Activity.RESULT_OK, intent);
        finish();
    }
}
