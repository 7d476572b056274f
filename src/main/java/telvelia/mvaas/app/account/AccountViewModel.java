package telvelia.mvaas.app.account;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.view.View;

import androidx.databinding.ObservableField;
import androidx.databinding.ObservableInt;

import telvelia.mvaas.app.LoginActivity;
import telvelia.mvaas.app.WebViewActivity;

/**
 * State of the account screen, bound through AccountBinding. title is the login account, value the
 * nickname, status the visibility of the message banner, rowStart that of the progress overlay and
 * rowMiddle that of the privacy row. The rows open the nickname, password, deletion and privacy
 * screens; the logout row asks the activity's handler for a logout (what 1002).
 */
public class AccountViewModel
{
    public ObservableField<String> title = new ObservableField<>("");
    public ObservableField<String> value = new ObservableField<>("");
    public ObservableInt status = new ObservableInt(View.GONE);
    public ObservableInt rowStart = new ObservableInt(View.GONE);
    public ObservableInt rowMiddle = new ObservableInt(View.VISIBLE);

    public NicknameClickListener nicknameClickListener = new NicknameClickListener();
    public ChangePasswordClickListener changePasswordClickListener = new ChangePasswordClickListener();
    public DeleteAccountClickListener deleteAccountClickListener = new DeleteAccountClickListener();
    public PrivacyPolicyClickListener privacyPolicyClickListener = new PrivacyPolicyClickListener();
    public LogoutClickListener logoutClickListener = new LogoutClickListener();

    private Context context;
    private Handler handler;

    public AccountViewModel(Context context, Handler handler)
    {
        this.context = context;
        this.handler = handler;
        title.set(LoginActivity.getLoginUser(context));
    }

    public void setNickname(String nickname)
    {
        value.set(nickname);
    }

    /**
     * Opens the nickname editor; AccountInfoActivity reads its "Nickname" result (request 10000).
     */
    public class NicknameClickListener implements View.OnClickListener
    {
        @Override
        public void onClick(View v)
        {
            Intent intent = new Intent();
            intent.setClass(context, NicknameActivity.class);
            intent.putExtra("Nickname", value.get());
            ((Activity) context).startActivityForResult(intent, 10000);
        }
    }

    public class ChangePasswordClickListener implements View.OnClickListener
    {
        @Override
        public void onClick(View v)
        {
            Intent intent = new Intent();
            intent.setClass(context, ChangePasswordActivity.class);
            context.startActivity(intent);
        }
    }

    /**
     * Request 10001: AccountInfoActivity finishes with the logout result when "deleteSuccess" is
     * returned.
     */
    public class DeleteAccountClickListener implements View.OnClickListener
    {
        @Override
        public void onClick(View v)
        {
            Intent intent = new Intent();
            intent.setClass(context, DeleteAccountActivity.class);
            ((Activity) context).startActivityForResult(intent, 10001);
        }
    }

    public class PrivacyPolicyClickListener implements View.OnClickListener
    {
        @Override
        public void onClick(View v)
        {
            Intent intent = new Intent();
            intent.setClass(context, WebViewActivity.class);
            context.startActivity(intent);
        }
    }

    /**
     * Logs out: shows the progress overlay and lets the activity send the logout.
     */
    public class LogoutClickListener implements View.OnClickListener
    {
        @Override
        public void onClick(View v)
        {
            rowStart.set(View.VISIBLE);
            handler.sendEmptyMessage(1002);
        }
    }
}
