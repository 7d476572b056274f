package telvelia.ivewer.app;

import android.view.View;

import telvelia.ezconnect.app.R;

/**
 * Expand icon of NotificationsActivity: shows or hides the notice's text, and the first time the
 * text is shown the notice counts as read (its subject is no longer bold).
 */
class ExpandClickListener implements View.OnClickListener {
    private final NotificationsActivity activity;

    ExpandClickListener(NotificationsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        if (activity.contentView.getVisibility() == View.GONE) {
            activity.contentView.setVisibility(View.VISIBLE);
            activity.expandIcon.setImageResource(R.drawable.icon_notifications_collapse);
            if (!LiveViewActivity.notificationsRead) {
                activity.subjectView.setTypeface(null, 0);
                activity.markNotificationsRead();
            }
        } else {
            activity.contentView.setVisibility(View.GONE);
            activity.expandIcon.setImageResource(R.drawable.icon_notifications_expand);
        }
    }
}
