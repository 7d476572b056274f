/*
 * Feeds a RecyclerView with notification items, optionally framed by a header view at position 0
 * and a footer view at the last position, with view types 0, 1 and 2 telling them apart. Items
 * arrive through setItems, either appended page by page or replacing the list. onBindViewHolder
 * fills each notification row with its message, arrival time, device-local time, read marker, NVR
 * and camera names, and an error line. Row taps pass through one shared ItemClickHandler that
 * finds the holder through the row's tag. Delete-button taps are forwarded with the holder's
 * adapter position to the listener set by the owner.
 */
package com.telvelia.app.notification;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.telvelia.app.LayoutInfo;
import com.telvelia.util.AppUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import telvelia.ezconnect.app.R;
import telvelia.mvaas.app.retrofit.response.NotificationResponse;

public class NotificationAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context context;
    private LayoutInflater inflater;
    private List<NotificationResponse.Item> items;
    /**
     * Static, so the header and footer are shared by every adapter instance, which also lets the
     * static NotificationViewHolder compare its itemView against them. A non-null value changes
     * both getItemCount and getItemViewType.
     */
    private static View headerView;
    private static View footerView;
    private OnItemClickListener itemClickListener;
    private OnDeleteClickListener deleteClickListener;

    /**
     * One listener instance serves every inflated row. It relies on each row's tag holding its
     * NotificationViewHolder, which onCreateViewHolder sets.
     */
    private ItemClickHandler clickHandler = new ItemClickHandler();
    /**
     * The formatters are kept and reused across binds. SimpleDateFormat keeps mutable state, so
     * these fields must not be used from more than one thread. Locale.US keeps the digits and
     * patterns fixed whatever the device locale is.
     */
    private SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm", Locale.US);
    private SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy/MM/dd", Locale.US);
    /**
     * parseFormat reads device times written as yyyyMMdd_HHmmss, and displayFormat writes the same
     * instant back out with slashes, a space and colons.
     */
    private SimpleDateFormat parseFormat = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.US);
    private SimpleDateFormat displayFormat = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss", Locale.US);

    /**
     * Starts with an empty, mutable list so setItems, removeItem and clearItems can change it in
     * place. The inflater comes from the given context's system service.
     */
    public NotificationAdapter(Context context) {
        this.context = context;
        this.inflater = (LayoutInflater)this.
                context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        items = new ArrayList<>();
    }

    /**
     * Takes epoch milliseconds and compares calendar year, month and day with now, in the default
     * time zone. A timestamp from today shows only HH:mm, anything else shows yyyy/MM/dd, so
     * yesterday at 23:59 prints as a date rather than a time.
     */
    private String formatTimestamp(long ts) {
        Calendar today = Calendar.getInstance();
        Calendar target = Calendar.getInstance();
        target.setTimeInMillis(ts);
        SimpleDateFormat format = (today.get(Calendar.YEAR) == target.get(Calendar.YEAR) &&
                today.get(Calendar.MONTH) == target.get(Calendar.MONTH) &&
                today.get(Calendar.DAY_OF_MONTH) == target.get(Calendar.DAY_OF_MONTH)) ? timeFormat : dateFormat;

        return format.format(target.getTime());
    }

    /**
     * Parses the device's own time string with the yyyyMMdd_HHmmss pattern and prefixes the
     * localized device-local-time label. On a ParseException it returns an empty string, so the
     * row shows a blank line rather than the raw text.
     */
    private String formatDeviceTime(String timeString) {
        String formatted = "";
        try {
            Date parseDate = parseFormat.parse(timeString);
            formatted = String.format("%s: %s", context.getString(R.string.Device_local_time), displayFormat.format(parseDate));
        } catch (ParseException e) {
            // unparsable time: show nothing
        }
        return formatted;
    }

    /**
     * Returns the message shown under a row, or null for none. An item whose origin is exactly
     * "cam" counts as available when some saved layout entry has a CameraID equal to its deviceId.
     * Any other origin is looked up by uid in the saved device list. The unavailable-device text
     * takes precedence over the "live" check, so a removed device never shows the no-recordings
     * text. Both lists are requested from AppUtils on each call, that is, for every bound row.
     */
    private String getErrorText(NotificationResponse.Item item) {
        boolean isAvailableItem = false;
        String errorText = null;
        if ("cam".equals(item.origin)) {
            for (LayoutInfo layoutInfo : AppUtils.loadLayoutList(context).getList()) {
                if (layoutInfo != null && layoutInfo.CameraID.equals(item.deviceId)) {
                    isAvailableItem = true;
                    break;
                }
            }
        } else {
            isAvailableItem = AppUtils.loadDeviceList(context).findDeviceByUid(item.deviceId) != null;
        }
        if (!isAvailableItem) {
            errorText = context.getString(R.string.This_device_has_been_removed_or_changed_from_device_list);
        } else if ("live".equals(item.action)) {
            errorText = context.getString(R.string.No_recording_clips);
        }
        return errorText;
    }

    /**
     * When replace is false the items are appended, as in pagination. When true the list is
     * replaced. A null list only clears, or does nothing.
     */
    public void setItems(List<NotificationResponse.Item> items, boolean replace) {
        if (replace)
            this.items.clear();

        if (items != null)
            this.items.addAll(items);

        // Notifies a full refresh even when nothing was added, so replace with a null list still
        // clears the rows on screen.
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        // Adds one slot for each of header and footer that is set. For example, 10 items with both
        // views give 12, and 10 items with only a footer give 11.
        int count = 0;

        if ((null == headerView) && (null == footerView)) {
            count = items.size();
        } else if ((null == headerView) && (null != footerView)) {
            count = items.size() + 1;
        } else if ((null != headerView) && (null == footerView)) {
            count = items.size() + 1;
        } else {
            count = items.size() + 2;
        }
        return count;
    }

    // view types: 0 header, 1 footer, 2 notification
    @Override
    public int getItemViewType(int position) {
        // With neither extra view set, every position is a notification. Otherwise position 0 is
        // the header when one exists, and getItemCount()-1 is the footer when one exists. For
        // example, 10 items plus only a footer give a count of 11, so position 10 is type 1 and
        // positions 0 to 9 are type 2.
        if ((null == headerView) && (null == footerView)) {
                return 2;
            } else if ((0 == position) && (null != headerView)) {
                return 0;
            } else if ((getItemCount() -1 == position) && (null != footerView)) {
                return 1;
            } else {
                return 2;
        }
    }

    /**
     * Removes only the first item whose notifId equals id. The break right after remove keeps the
     * for-each loop from going on over the changed list, which would throw
     * ConcurrentModificationException. It issues no change notification itself.
     */
    public void removeItem(String id) {
        if (id != null) {
            for (NotificationResponse.Item item : items) {
                if (id.equals(item.notifId)) {
                    items.remove(item);
                    break;
                }
            }
        }
    }

    /**
     * Empties the list and detaches the footer through removeFooter, which also sends the footer's
     * removal notification.
     */
    public void clearItems() {
        items.clear();
        removeFooter();
    }

    /**
     * One holder class serves all three view types. For the shared header or footer view it skips
     * the lookups and leaves every field null, so code must check the view type before touching
     * the fields, as onBindViewHolder does.
     */
    public static class NotificationViewHolder extends RecyclerView.ViewHolder {
        public TextView eventName;
        public TextView eventTime;
        public TextView eventDate;
        public View readIndicator;
        public TextView nvrName;
        public TextView cameraName;
        public TextView errorText;
        public ImageView deleteButton;

        public NotificationViewHolder(View v) {
            super(v);

            if (itemView == headerView) {
                return;
            }

            if (itemView == footerView) {
                return;
            }

            eventName = v.findViewById(R.id.eventName);
            eventTime = v.findViewById(R.id.time);
            eventDate = v.findViewById(R.id.eventTime);
            readIndicator = v.findViewById(R.id.read);
            nvrName = v.findViewById(R.id.nvrName);
            cameraName = v.findViewById(R.id.cameraName);
            errorText = v.findViewById(R.id.errorText);
            deleteButton = v.findViewById(R.id.event_delete_btn);
        }
    }

    /**
     * Returns null rather than throwing for an index outside 0 to size-1, such as -1 or size.
     */
    public NotificationResponse.Item getItem(int pos) {
        if ((pos < 0) || (pos >= items.size())) {
            return null;
        } else {
            return items.get(pos);
        }
    }

    /**
     * Returns the backing list itself, so changes made through it reach the adapter without any
     * notify call.
     */
    public List<NotificationResponse.Item> getItems() {
        return items;
    }

    /**
     * Flags the first item with a matching notifId as read and refreshes the whole list so its
     * unread marker hides. A null id or no match changes nothing and notifies nothing.
     */
    public void markRead(String id) {
        if (id != null) {
            for (NotificationResponse.Item item : items) {
                if (id.equals(item.notifId)) {
                    item.read = true;
                    notifyDataSetChanged();
                    break;
                }
            }
        }
    }

    /**
     * Sets every item's read flag but sends no notification, so the caller has to refresh the list
     * afterwards.
     */
    public void markAllRead() {
        for (NotificationResponse.Item item : items) {
            item.read = true;
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Header and footer rows need no binding. Only type 2 rows whose holder is a
        // NotificationViewHolder are filled.
        int type = getItemViewType(position);

        switch (type) {
            case 0:
                break;
            case 1:
                break;
            case 2:
                if (holder instanceof NotificationViewHolder) {
                    // Holders are recycled, so a row left scrolled sideways for an earlier item
                    // would otherwise show the new item shifted.
                    int scrollX = holder.itemView.getScrollX();
                    if (scrollX > 0) { // close a swiped-open row
                        holder.itemView.scrollTo(0,0);
                    }

                    NotificationViewHolder viewHolder = (NotificationViewHolder) holder;
                    TextView event = viewHolder.eventName;
                    TextView time = viewHolder.eventTime;
                    TextView date = viewHolder.eventDate;
                    View readMark = viewHolder.readIndicator;
                    TextView nvr = viewHolder.nvrName;
                    TextView cam = viewHolder.cameraName;
                    TextView error = viewHolder.errorText;

                    // Text direction follows the locale rather than each string's content, so
                    // every line in the row takes the same direction.
                    event.setTextDirection(View.TEXT_DIRECTION_LOCALE);
                    time.setTextDirection(View.TEXT_DIRECTION_LOCALE);
                    date.setTextDirection(View.TEXT_DIRECTION_LOCALE);
                    nvr.setTextDirection(View.TEXT_DIRECTION_LOCALE);
                    cam.setTextDirection(View.TEXT_DIRECTION_LOCALE);
                    error.setTextDirection(View.TEXT_DIRECTION_LOCALE);

                    NotificationResponse.Item item = items.get(position);
                    String msg;

                    // Items without an eventType show their eventName. Any non-empty eventType
                    // other than exactly "online", including unknown values, shows the
                    // disconnected string.
                    if (item.eventType == null || item.eventType.isEmpty()) {
                        msg = item.eventName;
                    } else {
                        msg = item.eventType.equals("online") ? context.getString(R.string.This_device_is_connected) :
                                context.getString(R.string.This_device_is_disconnected);
                    }

                    event.setText(msg);

                    // Only positive times are formatted. Otherwise the time view's text is left as
                    // it is.
                    if (item.notifTime > 0) {
                        time.setText(formatTimestamp(item.notifTime));
                    }

                    // A missing eventTime shows the label with the not-supported string, while an
                    // unparsable one shows the empty string from formatDeviceTime.
                    if (item.eventTime != null) {
                        date.setText(formatDeviceTime(item.eventTime));
                    } else {
                        date.setText(String.format("%s: %s", context.getString(R.string.Device_local_time), context.getString(R.string.not_support)));
                    }

                    // INVISIBLE rather than GONE keeps the marker's space, so read and unread rows
                    // keep the same alignment.
                    readMark.setVisibility(item.read ? View.INVISIBLE : View.VISIBLE);

                    // Each optional name line is set to GONE when absent so the layout collapses
                    // it. An empty but non-null name still shows as a visible empty line.
                    if (item.nvrName != null) {
                        nvr.setVisibility(View.VISIBLE);
                        nvr.setText(item.nvrName);

                    } else {
                        nvr.setVisibility(View.GONE);
                    }

                    if (item.cameraName != null) {
                        cam.setVisibility(View.VISIBLE);
                        cam.setText(item.cameraName);
                    } else {
                        cam.setVisibility(View.GONE);
                    }

                    String text = getErrorText(item);

                    if (text != null) {
                        error.setVisibility(View.VISIBLE);
                        error.setText(text);

                    } else {
                        error.setVisibility(View.GONE);
                    }
                }
                break;
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The header and footer views are wrapped as they are for types 0 and 1. Any other type,
        // or type 0 or 1 while that view is null, inflates a fresh notification row.
        RecyclerView.ViewHolder holder = null;

        if ((null != headerView) && (viewType == 0)) {
            holder = new NotificationViewHolder(headerView);
        } else if ((null != footerView) && (viewType == 1)) {
            holder = new NotificationViewHolder(footerView);
        } else {
            View v = inflater.inflate(R.layout.notification_list_item, parent, false);
            // The shared handler reads the holder back from the row's tag, which is set below
            // before the row is returned.
            v.setOnClickListener(clickHandler);

            final NotificationViewHolder viewHolder = new NotificationViewHolder(v);
            viewHolder.deleteButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (null != deleteClickListener) {
                        // getAdapterPosition is read at click time rather than captured here, so
                        // the position follows later shifts in the list. It can be NO_POSITION
                        // (-1) while a layout is pending.
                        deleteClickListener.onDeleteClick(v, viewHolder.getAdapterPosition());
                    }
                }
            });
            v.setTag(viewHolder);
            holder = viewHolder;
        }
        return holder;
    }

    /**
     * Does nothing when no footer is set, so a second call sends no further removal.
     */
    public void removeFooter() {
        if (footerView != null) {
            footerView = null;
            // By now footerView is null, so getItemCount() already excludes it and equals the
            // footer's old last index.
            notifyItemRemoved(getItemCount());
        }
    }

    /**
     * The footer is set first so getItemCount already includes it, which makes getItemCount()-1
     * the new footer's index. For example, 10 items and no header give index 10. Replacing an
     * existing footer still reports an insertion.
     */
    public void addFooter(View view) {
        footerView = view;
        notifyItemInserted(getItemCount() - 1);
    }

    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }

    public interface OnDeleteClickListener {
        void onDeleteClick(View view, int position);
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.itemClickListener = listener;
    }

    public void setOnDeleteClickListener(OnDeleteClickListener listener) {
        this.deleteClickListener = listener;
    }

    /**
     * Inner rather than static, so it reads the adapter's current itemClickListener at click time,
     * and a listener set after rows exist still gets the clicks.
     */
    public class ItemClickHandler implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            if (itemClickListener != null) {
                itemClickListener.onItemClick(view, ((NotificationViewHolder) view.getTag()).getAdapterPosition());
            }
        }
    }
}
