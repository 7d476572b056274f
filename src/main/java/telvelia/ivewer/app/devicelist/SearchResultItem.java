/*
 * Holds the display values of one search result row, plus a binding adapter that sets an image
 * from an int resource id.
 */
package telvelia.ivewer.app.devicelist;

import android.text.SpannableStringBuilder;
import android.widget.ImageView;

import androidx.databinding.BindingAdapter;

public class SearchResultItem {
    public int iconRes;
    public String name = "";
    public SpannableStringBuilder label;
    public int subtitleVisibility;
    public int iconVisibility;
    public Object payload;
    public Object secondaryPayload;
    public int trackerVisibility;

    /**
     * Parameter order is iconRes, label, name; buildItem passes the colored device name as label
     * and the breadcrumb text as name.
     */
    public SearchResultItem(int iconRes, SpannableStringBuilder label, String name, int subtitleVisibility, int iconVisibility, Object payload, Object secondaryPayload, int trackerVisibility) {
        this.iconRes = iconRes;
        this.label = label;
        this.name = name;
        this.subtitleVisibility = subtitleVisibility;
        this.iconVisibility = iconVisibility;
        this.payload = payload;
        this.secondaryPayload = secondaryPayload;
        this.trackerVisibility = trackerVisibility;
    }

    @BindingAdapter("bind:imageRes")
    public static void bindImageRes(ImageView view, int res) {
        // Layouts use the imageRes attribute to set the icon from an int resource id.
        view.setImageResource(res);
    }
}
