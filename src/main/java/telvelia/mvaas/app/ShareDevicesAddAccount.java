/*
 * Collects the email account to share devices with, checks it, and opens ShareDevicesSelectDevices
 * for it. onCreate sets the layout, then bindViews wires the account input, its auto-growing
 * height, the fold toggle and the Next button. setupSearch then attaches a token completion view
 * filtered over a fixed contact list. Next is enabled both by text edits and by token changes, and
 * whichever ran last decides. A RESULT_OK from the next screen is passed back, and this screen
 * finishes.
 */
package telvelia.mvaas.app;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.inputmethod.InputMethodManager;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tokenautocomplete.FilteredArrayAdapter;
import com.tokenautocomplete.TokenCompleteTextView;
import com.telvelia.app.Person;
import com.telvelia.util.AppUtils;
import com.telvelia.view.ContactsCompletionView;

import telvelia.ezconnect.app.R;

public class ShareDevicesAddAccount extends Activity implements TokenCompleteTextView.TokenListener
{
    TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            // The height grows by one lineHeight for each line past the first. Example:
            // collapsedHeight 120 and lineHeight 40 give 200 for three lines.
            int lines = accountInput.getLineCount();
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) accountInput.getLayoutParams();
            if (lines == 1) {
                layoutParams.height = collapsedHeight;
            } else {
                layoutParams.height = collapsedHeight + lineHeight * (lines - 1);
            }
            accountInput.setLayoutParams(layoutParams);
            // Any non-empty text enables Next; the email format is only checked on click.
            setNextEnabled(!s.toString().isEmpty());
        }
    };
    ContactsCompletionView tokenView;
    Person contacts[];
    ArrayAdapter<Person> contactListAdapter;
    private TextView nextButton;
    private EditText accountInput;
    private ImageView collapseExpand;
    /**
     * True while the toggle holds the input at its one-line height.
     */
    private boolean collapsed = false;
    /**
     * collapsedHeight and lineHeight are zero until the first layout pass sets them in bindViews.
     */
    private int collapsedHeight;
    private int lineHeight;

    /**
     * Undoes showWarning: restores the normal background and hides the warning banner.
     */
    private class ResetErrorTask implements Runnable {
        @Override
        public void run() {
            accountInput.setBackgroundResource(R.drawable.edittext_white_normal);
            warningLayout.setVisibility(View.GONE);
        }
    }


    private LinearLayout warningLayout = null;
    private TextView warningText = null;

    private void setNextEnabled(boolean enable) {
        if(enable) {
            nextButton.setEnabled(true);
            nextButton.setTextColor(getResources().getColor(R.color.button_bg));
        }else {
            nextButton.setEnabled(false);
            nextButton.setTextColor(getResources().getColor(R.color.button_disable));
        }
    }
    /**
     * Every editor passed in is marked with the error background, but the reset is posted only on
     * the first one, after 3 seconds. With no editors, the warning stays visible.
     */
    private void showWarning(int msgId, EditText... editors)
    {
        warningLayout.setVisibility(View.VISIBLE);
        warningText.setText(getResources().getString(msgId));
        for (EditText editor : editors) {
            editor.setBackgroundResource(R.drawable.edittext_white_error);
        }
        if (editors.length > 0) {
            editors[0].postDelayed(new ResetErrorTask(), 3000L);
        }
    }

    private void setupSearch() {
        contacts = new Person[]{
                new Person("SampleUser", "sample.user@mail.example"),
        };

        contactListAdapter = new FilteredArrayAdapter<Person>(this, R.layout.person_layout, contacts) {
            @Override
            protected boolean keepObject(Person person, String constraint) {
                // Case-insensitive prefix match on either the name or the email.
                constraint = constraint.toLowerCase();
                return person.getName().toLowerCase().startsWith(constraint) ||
                        person.getEmail().toLowerCase().startsWith(constraint);

    }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                // Reuses a recycled row when one is passed in, and inflates a new one only
                // otherwise.
                if (convertView == null) {
                    LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(LAYOUT_INFLATER_SERVICE);
                    convertView = inflater.inflate(R.layout.person_layout, parent, false);
                }

                Person p = getItem(position);
                ((TextView)convertView.findViewById(R.id.name)).setText(p.getName());
                ((TextView)convertView.findViewById(R.id.email)).setText(p.getEmail());
                return convertView;
            }
        };
        tokenView = (ContactsCompletionView) findViewById(R.id.searchView);
        tokenView.setAdapter(contactListAdapter);
        tokenView.setTokenListener(this);
        tokenView.setTokenClickStyle(TokenCompleteTextView.TokenClickStyle.Select);
        tokenView.setPrefix("To: ");
    }

    private void bindViews()
    {
        nextButton = (TextView) findViewById(R.id.next);
        accountInput = (EditText) findViewById(R.id.account);
        collapseExpand = (ImageView) findViewById(R.id.collapse_expand);

        // Next starts disabled until text or a token appears.
        setNextEnabled(false);

        collapseExpand.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Expanding recomputes the height from the current line count, as the text watcher
                // does. Folding pins the height to one line.
                if (collapsed) {
                    RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams)accountInput.getLayoutParams();
                    int lines = accountInput.getLineCount();
                    layoutParams.height = collapsedHeight + lineHeight * (lines - 1);
                    accountInput.setLayoutParams(layoutParams);
                    collapseExpand.setImageResource(R.drawable.icon_unfold_gray);
                    collapsed = false;
                } else {
                    RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams)accountInput.getLayoutParams();
                    layoutParams.height = collapsedHeight;
                    accountInput.setLayoutParams(layoutParams);
                    collapseExpand.setImageResource(R.drawable.icon_fold_gray);
                    collapsed = true;
                }

            }
        });

        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                // The keyboard is hidden before the checks run.
                imm.hideSoftInputFromWindow(accountInput.getWindowToken(), 0);

                String strAccount = accountInput.getText().toString();
                // The checks run in order: email format, then not the logged-in account. Either
                // failure shows a 3-second warning and stays on this screen.
                if (!AppUtils.isEmailFormat(strAccount)) {
                    showWarning(R.string.Email_format_is_incorrect, accountInput);
                    return;
                }

                if (accountInput.getText().toString().equals(LoginActivity.getLoginUser(ShareDevicesAddAccount.this))) {
                    showWarning(R.string.You_cannot_share_devices_to_the_account_you_are_currently_logged_in, accountInput);
                    return;
                }

                Intent intent = new Intent();
                intent.setClass(ShareDevicesAddAccount.this, ShareDevicesSelectDevices.class);
                // The single account is passed as a one-element array under the "accounts" key.
                String[] accounts = new String[] {
                        accountInput.getText().toString()
                };
                intent.putExtra("accounts", accounts);
                // The request code is 0; onActivityResult does not look at it.
                startActivityForResult(intent, 0);
            }
        });

        accountInput.addTextChangedListener(textWatcher);
        accountInput.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // The listener removes itself, so the measurements come only from the first
                // layout.
                accountInput.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                collapsedHeight = accountInput.getHeight();
                // The text size, in pixels, is used as the height of one extra line.
                lineHeight = (int) accountInput.getTextSize();
            }
        });

        warningLayout = (LinearLayout) findViewById(R.id.warningLayout);
        warningText = (TextView) findViewById(R.id.warningText);
    }

    private void logTokens() {
        StringBuilder text = new StringBuilder("Current tokens:\n");
        for (Object token : tokenView.getObjects()) {
            text.append(token.toString());
            text.append("\n");
        }
        Log.i("sample", text.toString());
        // Next is enabled only while at least one token is present.
        setNextEnabled(tokenView.getObjects().size() == 0 ? false : true);
    }

    @Override
    public void onTokenAdded(Object token) {
        Log.i("sample", "Added: " + token);
        logTokens();
    }

    @Override
    public void onTokenRemoved(Object token) {
        Log.i("sample", "Removed: " + token);
        logTokens();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any other result, such as a cancel, leaves this screen open.
        if (resultCode == Activity.RESULT_OK) {
            setResult(Activity.RESULT_OK);
            finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The layout must be set first, because bindViews and setupSearch look up views in it.
        setContentView(R.layout.sd_add_account_activity);
        bindViews();
        setupSearch();
    }
}
