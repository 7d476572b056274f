package com.telvelia.app.notification;

import androidx.databinding.ObservableBoolean;
import androidx.databinding.ObservableField;
import androidx.databinding.ObservableInt;

/**
 * View state of the notification list, written by NotificationItem and bound by
 * notify_center_main (NotificationDetailBinding).
 */
public class NotificationViewModel {
    // a request is running: the progress bar shows and the list hides
    public final ObservableBoolean loading = new ObservableBoolean(false);
    // a page failed to load: the footer with retry and cancel shows
    public final ObservableBoolean refreshing = new ObservableBoolean(false);
    // the list is empty: the empty message, icon and button show
    public final ObservableBoolean listEmpty = new ObservableBoolean(false);
    // marking or deleting one item failed: the notice row shows
    public final ObservableBoolean filterVisible = new ObservableBoolean(false);

    public final ObservableField<String> buttonText = new ObservableField<>("");
    public final ObservableField<String> messageText = new ObservableField<>("");
    // text of the confirmation overlay
    public final ObservableField<String> filterTitle = new ObservableField<>("");
    public final ObservableInt iconRes = new ObservableInt(0);

    // start of the next page; null makes the next result replace the list
    public String next;
}
