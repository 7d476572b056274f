/*
 * A token input for Person entries. Free text becomes a Person when no suggestion is chosen, and
 * each token is drawn as a chip whose background marks an invalid email.
 */
package com.telvelia.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tokenautocomplete.TokenCompleteTextView;
import com.telvelia.app.Person;
import com.telvelia.util.AppUtils;

import telvelia.ezconnect.app.R;

public class ContactsCompletionView extends TokenCompleteTextView<Person> {
    public ContactsCompletionView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected Person defaultObject(String text) {
        // For text with an '@', the part before the first '@' is the first argument and the full
        // text the second; otherwise the full text is used for both.
        int atIndex = text.indexOf('@');
        return atIndex == -1 ? new Person(text, text) :
                new Person(text.substring(0, atIndex), text);
    }

    @Override
    protected View getViewForObject(Person token) {
        LinearLayout layout = (LinearLayout) ((LayoutInflater) getContext().getSystemService
                (Context.LAYOUT_INFLATER_SERVICE)).
                inflate(R.layout.contact_token, (ViewGroup) this.getParent(), false);
        TextView text = layout.findViewById(R.id.name);
        text.setText(token.getEmail());
        // Validity is judged on the email text shown in the chip.
        text.setBackgroundResource(AppUtils.isValidEmail(text.getText()) ?
                R.drawable.token_background : R.drawable.token_error_background);

        return layout;
    }
}
