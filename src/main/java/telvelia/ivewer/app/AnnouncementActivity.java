/*
 * Shows an announcement with a subject line and a body that an icon expands and collapses. The
 * subject is bold until the announcement is read. The read state starts from an intent extra. The
 * first expansion while unread unbolds the subject and stores a read marker in preferences. A
 * launch-mode preference picks which of two fixed product names fills the body text, so onCreate
 * must bind the views and set useVivoCloud before setupContent runs.
 */
package telvelia.ivewer.app;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.telvelia.app.AppConstants;
import com.telvelia.util.prefs.PreferenceHelper;

import telvelia.ezconnect.app.R;

public class AnnouncementActivity extends Activity {
    private TextView subjectView;
    private ImageView expandIcon;
    private TextView contentView;
    /**
     * Starts from the intent extra and becomes true on the first expansion, so the preference
     * write in markNotificationsRead happens at most once per activity instance.
     */
    private boolean notificationsRead;
    /**
     * Picks which of the two fixed name strings is substituted into the body text.
     */
    private boolean useVivoCloud;

    private void bindViews() {
        TextView dateView = (TextView) findViewById(R.id.date);
        TextView timeView = (TextView) findViewById(androidx.media.R.id.time);
        this.subjectView = (TextView) findViewById(R.id.subject);
        this.contentView = (TextView) findViewById(R.id.content);
        ImageView imageView = (ImageView) findViewById(R.id.expand);
        this.expandIcon = imageView;
    }

    /**
     * Sets the flag first so that later expansions skip this step, then stores a fixed value under
     * "NotificationsRead2" in the AppConstants.nameKey preference namespace.
     */
    private void markNotificationsRead() {
        this.notificationsRead = true;
        PreferenceHelper.putString(this, AppConstants.nameKey, "NotificationsRead2", "2.10.102");
    }

    private void setupContent() {
        // The template is formatted with three identical arguments, so every placeholder it uses
        // gets the same name.
        String content = getString(R.string.x_is_ending_support_for_devices_running_on_Android_4_TELVELIA_customers_using_devices_with_this_operating_system_will_no_longer_be_able_to_access_x_starting_August_1_2019_We_encourage_VIVOTEK_customers_on_Android_4_to_upgrade_their_operating_system_for_continued_access_to_x);
        if (this.useVivoCloud) {
            this.contentView.setText(String.format(content, new Object[]{"VIVOCloud", "VIVOCloud", "VIVOCloud"}));
        } else {
            this.contentView.setText(String.format(content, new Object[]{"iViewer", "iViewer", "iViewer"}));
        }
        this.expandIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only View.GONE counts as collapsed; any other visibility is treated as expanded,
                // and a click collapses it.
                if (AnnouncementActivity.this.contentView.getVisibility() == View.GONE) {
                    AnnouncementActivity.this.contentView.setVisibility(View.VISIBLE);
                    AnnouncementActivity.this.expandIcon.setImageResource(R.drawable.icon_notifications_collapse);
                    if (!AnnouncementActivity.this.notificationsRead) {
                        // Style 0 is Typeface.NORMAL, which unbolds the subject at the moment the
                        // announcement first becomes read.
                        AnnouncementActivity.this.subjectView.setTypeface(null, 0);
                        AnnouncementActivity.this.markNotificationsRead();
                        return;
                    }
                    return;
                }
                AnnouncementActivity.this.contentView.setVisibility(View.GONE);
                AnnouncementActivity.this.expandIcon.setImageResource(R.drawable.icon_notifications_expand);
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Stays false only when the stored launch mode equals AppConstants.LAUNCH_MODE_DEFAULT; a missing
        // key reads as AppConstants.invalidIndex and so selects VIVOCloud unless that equals
        // LAUNCH_MODE_DEFAULT.
        boolean z = false;
        super.onCreate(savedInstanceState);
        setContentView(R.layout.announcement_activity);
        // A missing extra reads as false, so the announcement then shows as unread with a bold
        // subject.
        this.notificationsRead = getIntent().getBooleanExtra("isNotificationsRead", false);
        bindViews();
        if (this.notificationsRead) {
            this.subjectView.setTypeface(null, 0);
        } else {
            // Style 1 is Typeface.BOLD, which marks the announcement as unread.
            this.subjectView.setTypeface(null, 1);
        }
        if (PreferenceHelper.getInt(this, AppConstants.nameKey, "launch_mode", AppConstants.invalidIndex) != AppConstants.LAUNCH_MODE_DEFAULT) {
            z = true;
        }
        this.useVivoCloud = z;
        // Runs last because it reads useVivoCloud and the views that bindViews set.
        setupContent();
    }
}
