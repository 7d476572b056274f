/*
 * Public data holder bound to a device row layout, plus two binding adapters for row height and
 * title typeface; the factory fills the fields.
 */
package telvelia.ivewer.app.devicelist;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.databinding.BindingAdapter;
import androidx.databinding.ObservableInt;

import com.telvelia.util.AppUtils;

import telvelia.ivewer.app.DeviceInfo;

public class DeviceListItem {
    public int iconRes;
    public String text = "";
    public int progressVisibility = View.INVISIBLE;
    /**
     * The factory replaces this default with the adapter's shared instance, so all rows follow one
     * visibility value.
     */
    public ObservableInt statusVisibility = new ObservableInt(View.GONE);
    public boolean selected = false;
    public int trackerVisibility;
    public int backgroundColor;
    public DeviceInfo device = null;
    public Context context = null;

    @BindingAdapter("android:layout_height")
    public static void setViewHeight(View view, float height){
        ViewGroup.LayoutParams params = view.getLayoutParams();
        // The cast truncates fractional heights, for example 48.7 becomes 48; the view must
        // already have layout params.
        params.height = (int)height;
        view.setLayoutParams(params);
    }

    @BindingAdapter("setTypeFace")
    public static void bindTypeface(TextView view, DeviceListItem item) {
        // Without a context the text view keeps its current typeface.
        if (item.context != null) {
            view.setTypeface(AppUtils.getRobotoTypeface(item.context, false));
        }
    }
}
