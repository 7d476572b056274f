/*
 * Shows the data collection policy as HTML with clickable links in a dialog with a close button,
 * and resizes it each time it is shown. The constructor sets the content view before setupViews
 * looks up views. It also stores the activity first, because both the policy text and the size
 * checks need it.
 */
package telvelia.mvaas.app;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.telvelia.util.AppUtils;

import telvelia.ezconnect.app.R;

public class DataCollectionDialog extends Dialog {
    private Activity activity;

    public DataCollectionDialog(Activity activity) {
        super(activity, R.style.InputDialog);
        setContentView(R.layout.dialog_data_collection);
        this.activity = activity;
        setupViews();
    }

    private void setupViews() {
        findViewById(R.id.close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });

        TextView statement = findViewById(R.id.statement);
        statement.setText(Html.fromHtml(activity.getString(R.string.collection_policy)));
        // Without LinkMovementMethod the links in the HTML text would not respond to taps.
        statement.setMovementMethod(LinkMovementMethod.getInstance());

        setOnShowListener(new OnShowListener() {
            @Override
            public void onShow(DialogInterface dialogInterface) {
                resizeLayout();
            }
        });
    }

    /**
     * Small screens in landscape get a 470 by 330 dp box with a 172 dp scroll area. Every other
     * case, including large screens in landscape, gets 330 by 470 dp with 312 dp. It is public so
     * the host can call it again after a rotation.
     */
    public void resizeLayout() {
        RelativeLayout mainLayout;
        ViewGroup.LayoutParams layoutParams;
        ScrollView scrollview;
        if (AppUtils.isLandscape(activity) && !AppUtils.isLargeScreen(activity)) {
            // Small screen landscape
            mainLayout = findViewById(R.id.main_layout);
            layoutParams = mainLayout.getLayoutParams();
            layoutParams.width = (int) AppUtils.dpToPx(470, activity);
            layoutParams.height = (int) AppUtils.dpToPx(330, activity);
            mainLayout.setLayoutParams(layoutParams);

            scrollview = (ScrollView)findViewById(R.id.scrollview);
            layoutParams = scrollview.getLayoutParams();
            layoutParams.height = (int) AppUtils.dpToPx(172, activity);
            scrollview.setLayoutParams(layoutParams);
        } else {
            mainLayout = findViewById(R.id.main_layout);
            layoutParams = mainLayout.getLayoutParams();
            layoutParams.width = (int) AppUtils.dpToPx(330, activity);
            layoutParams.height = (int) AppUtils.dpToPx(470, activity);
            mainLayout.setLayoutParams(layoutParams);

            scrollview = (ScrollView)findViewById(R.id.scrollview);
            layoutParams = scrollview.getLayoutParams();
            layoutParams.height = (int) AppUtils.dpToPx(312, activity);
            scrollview.setLayoutParams(layoutParams);
        }
    }
}
