/*
 * Builds search result rows and handles taps on them. buildItem turns a DeviceInfo or LayoutInfo
 * from the current source list into a SearchResultItem. Each row gets a name with the search text
 * colored, an icon, a tracker flag and a breadcrumb subtitle shortened to the screen width.
 * onItemClick drills into a device: its children become the selected items, and a snapshot with
 * the tapped device is pushed onto the navigation stack. The selection, stack, search text and
 * title are shared with DeviceListViewModel2, and an item binding must already exist on the
 * adapter before buildItem measures text.
 */
package telvelia.ivewer.app.devicelist;

import android.app.Activity;
import android.content.Context;
import android.graphics.Paint;
import android.graphics.Rect;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import androidx.databinding.BaseObservable;
import androidx.databinding.ObservableArrayList;

import com.telvelia.app.AppConstants;
import com.telvelia.app.LayoutInfo;
import com.telvelia.util.AppUtils;

import java.util.List;

import telvelia.ezconnect.app.R;
import telvelia.ivewer.app.DeviceInfo;
import telvelia.ivewer.app.DeviceInfoList;
import telvelia.ivewer.app.OldDeviceInfo;

public class DeviceSearchViewModel extends BaseObservable {

    private DeviceSearchAdapter adapter;
    private Activity activity;
    private DeviceInfoList deviceInfoList;
    private DeviceListViewModel2 viewModel;

    public DeviceSearchViewModel(DeviceSearchAdapter adapter, Activity activity, DeviceInfoList deviceInfoList, DeviceListViewModel2 viewModel) {
        this.adapter = adapter;
        this.activity = activity;
        this.deviceInfoList = deviceInfoList;
        this.viewModel = viewModel;
    }

    /**
     * Measures at 14dp on the view's own paint, so this also sets that TextView's paint size; if
     * the breadcrumb fits the available width less the dots pattern, it is returned unchanged,
     * otherwise top and bottom are each cut to half that space and joined with a separator.
     */
    private String ellipsize(int segments, String breadcrumb, TextView view, String top, String bottom) {
        Rect bounds = new Rect();
        Paint paint = view.getPaint();
        paint.setTextSize(AppUtils.dpToPx(14.0F, activity));
        //get Label width
        paint.getTextBounds(breadcrumb, 0, breadcrumb.length(), bounds);
        int labelWidth = bounds.width();
        //get ... > ... > width
        String dots = segments == 2 ? "... \u25B8 ..." : "...\u25B8 ... \u25B8 ...";
        paint.getTextBounds(dots, 0, dots.length(), bounds);
        int dotsWidth = bounds.width();
        //available space
        int space = availableWidth() - dotsWidth;

        if (labelWidth > space) {
            String trimmedParent = top;
            String trimmedChild = bottom;
            //trim the parent first
            paint.getTextBounds(trimmedParent, 0, trimmedParent.length(), bounds);
            int parentWidth = bounds.width();
            // For example, 600px available minus 50px of dots leaves 550px, so each part is cut
            // until it measures at most 275px.
            int childSpace = space/2;
            if (parentWidth > childSpace) {
                while (parentWidth > childSpace) {
                    // Removes one character per pass and measures again until the part fits.
                    trimmedParent = trimmedParent.substring(0, trimmedParent.length() - 1);
                    paint.getTextBounds(trimmedParent, 0, trimmedParent.length(), bounds);
                    parentWidth = bounds.width();
                }
                // The ellipsis is added after measuring, so a trimmed part ends slightly wider
                // than its half.
                trimmedParent = trimmedParent + "...";
            }
            //now trim the child
            paint.getTextBounds(trimmedChild, 0, trimmedChild.length(), bounds);
            int childWidth = bounds.width();
            if (childWidth > childSpace) {
                while (childWidth > childSpace) {
                    trimmedChild = trimmedChild.substring(0, trimmedChild.length() - 1);
                    paint.getTextBounds(trimmedChild, 0, trimmedChild.length(), bounds);
                    childWidth = bounds.width();
                }
                trimmedChild = trimmedChild + "...";
            }

            // With two segments the rebuilt breadcrumb has no leading ellipsis; otherwise it
            // starts with "...▸ ".
            breadcrumb = segments == 2 ? "" : "...\u25B8 ";
            breadcrumb += trimmedParent + " \u25B8 " + trimmedChild;
        }

        return breadcrumb;
    }

    private int availableWidth() {
        // Screen width minus a fixed 136dp margin.
        return (int)(AppUtils.getScreenWidth(activity) - AppUtils.dpToPx(136.0F, activity));
    }

    public SearchResultItem buildItem(int position) {
        Object obj = getItemAt(position);

        String label = "";
        SpannableStringBuilder name = null;
        int iconRes = 0;
        int iconVisiblity = View.VISIBLE;
        int subtitleVisibility = View.VISIBLE;
        int trackerVisibility = View.GONE;
        Object payload = null;
        Object secondaryPayload = null;

        if (obj instanceof DeviceInfo) {
            DeviceInfo info = (DeviceInfo)obj;
            // Servers use the IP and last substation name for the icon, which is visible only when
            // the server has child devices; other devices get the camera icon, kept hidden.
            if (info.Type == AppConstants.typeServer) {
                String subStationName = "";
                if (info.SubStatonID != null && info.SubStatonID.size() > 0)
                    subStationName = info.SubStatonID.getLast().Name;

                iconRes = AppUtils.getServerIconRes(info.IP, subStationName, true);
                iconVisiblity = deviceInfoList.hasChildDevices(info) ? View.VISIBLE : View.GONE;
            } else {
                iconRes = R.drawable.icon_list_camera;
                iconVisiblity = View.GONE;
            }

            OldDeviceInfo trackedDevice = DeviceListAdapter.getTrackedDevice();
            trackerVisibility = (trackedDevice != null && trackedDevice.UID.equals(info.UID)) ? View.VISIBLE : View.GONE;

            name = new SpannableStringBuilder(info.Name);
            name.setSpan(new ForegroundColorSpan(activity.getResources().getColor(R.color.general_text)), 0, info.Name.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

            // Matched without case: searching "lob" in "Main Lobby" gives index 5, so characters 5
            // to 7 get the search color over the general color.
            int index = info.Name.toLowerCase().indexOf(viewModel.getSearchText().toLowerCase());
            if (index != -1) {
                name.setSpan(new ForegroundColorSpan(activity.getResources().getColor(R.color.searched_text)), index, index + viewModel.getSearchText().length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }

            if (info.SubStatonID != null && info.SubStatonID.size() > 0) {
                // With two or more parents, the subtitle uses the first two: the second is shown
                // after an ellipsis and shortened with the first as top; a single parent is shown
                // as is.
                if (info.SubStatonID.size() != 1)
                    label = ellipsize(2, "... \u25B8 " + info.SubStatonID.get(1).Name, adapter.getItemBinding().subtitleText, info.SubStatonID.get(0).Name, info.SubStatonID.get(1).Name);
                else
                    label = info.SubStatonID.getLast().Name;
                subtitleVisibility = View.VISIBLE;
            } else {
                subtitleVisibility = View.GONE;
            }
            payload = secondaryPayload = info;
        } else if (obj instanceof LayoutInfo) {
            LayoutInfo info = (LayoutInfo)obj;
            name = new SpannableStringBuilder(info.HostName);
            name.setSpan(new ForegroundColorSpan(activity.getResources().getColor(R.color.general_text)), 0, info.HostName.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

            // Host names are matched with case kept.
            int index = info.HostName.indexOf(viewModel.getSearchText());
            if (index != -1) {
                name.setSpan(new ForegroundColorSpan(activity.getResources().getColor(R.color.searched_text)), index, index + viewModel.getSearchText().length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }

            // Camera layouts have no subtitle. Server layouts, direct or tunnelled, show the name of the
            // owning device, looked up by GroupName.
            if (info.LayoutType == AppConstants.layoutTypeCamera || info.LayoutType == AppConstants.layoutTypeMvaasLocal) {
                subtitleVisibility = View.GONE;
            } else if (info.LayoutType == AppConstants.layoutTypeServer || info.LayoutType == AppConstants.layoutTypeMvaasTunnel) {
                subtitleVisibility = View.VISIBLE;
                // The owner device is looked up by GroupName; if none is found the label stays
                // empty while the subtitle remains visible.
                DeviceInfo ownerDevice = deviceInfoList.findDeviceByUid(info.GroupName);
                if (ownerDevice != null) {
                    if (ownerDevice.SubStatonID != null && ownerDevice.SubStatonID.size() > 0) {
                        int dist = ownerDevice.SubStatonID.size();
                        // Breadcrumb of the owner's last substation and the owner's name.
                        label = ellipsize(2, "... \u25B8 " + ownerDevice.Name, adapter.getItemBinding().subtitleText, ownerDevice.SubStatonID.getLast().Name, ownerDevice.Name);
                    }
                    else {
                        label = ownerDevice.Name;
                    }
                }
                trackerVisibility = View.GONE;
            }
            // Layout rows carry no secondary payload and keep the icon hidden.
            secondaryPayload = null;
            payload = info;
            iconRes = R.drawable.icon_list_camera;
            iconVisiblity = View.GONE;
        }

        // The constructor takes the label span before the name string, so the colored name lands
        // in the item's label field and the subtitle text in its name field.
        SearchResultItem item = new SearchResultItem(iconRes, name, label, subtitleVisibility, iconVisiblity, payload, secondaryPayload, trackerVisibility);
        return item;
    }

    public Object getItemAt(int position) {
        // Position must lie within the chosen list, which matches the count the adapter reports.
        List<Object> source = viewModel.filterSelection.get() == R.id.btn_all && viewModel.getNavigationStack().isEmpty() ? viewModel.getFilteredDevices() : viewModel.getSelectedItems();
        Object item = source.get(position);
        return item;
    }

    public void onItemClick(View view) {
        // Only a DeviceInfo tag drills down; any other tag just resets the hint, breadcrumb and
        // keyboard and refreshes the list.
        Object obj = view.getTag();
        if (obj instanceof DeviceInfo) {
            DeviceInfo info = (DeviceInfo)obj;

            List<DeviceInfo> children = deviceInfoList.getChildDevices(info);
            // Cleared and refilled in place, so anything holding this list sees the children.
            viewModel.getSelectedItems().clear();
            for (DeviceInfo d : children) {
                viewModel.getSelectedItems().add(d);
            }
            // The pushed snapshot holds the children plus the tapped device as its last element; a
            // non-empty stack makes getItemAt switch to the selected items.
            ObservableArrayList<Object> list = new ObservableArrayList<Object>();
            for (Object obj2: viewModel.getSelectedItems())
                list.add(obj2);

            list.add(obj);
            viewModel.getNavigationStack().push(list);
            viewModel.setTitle(info.Name);
        }

        viewModel.setHintVisibility(View.VISIBLE);
        viewModel.setBreadcrumbVisibility(View.GONE);
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(adapter.getListBinding().searchInput.getWindowToken(), 0);
        // Refresh so the list reads its now changed source.
        adapter.notifyDataSetChanged();
    }
}
