package com.telvelia.app;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.databinding.BindingAdapter;
import androidx.databinding.ObservableBoolean;
import androidx.databinding.ObservableField;
import androidx.databinding.ObservableInt;

import com.telvelia.util.AppUtils;

import java.util.Calendar;

import telvelia.ezconnect.app.R;

public class AboutViewModel {

    public final ObservableField<String> version;
    public final ObservableField<String> copyright;
    public final ObservableBoolean enabled;
    public final ObservableInt visibility = new ObservableInt(View.VISIBLE);

    public AboutViewModel(Context context) {
        StringBuilder sb;

        sb = new StringBuilder(context.getString(R.string.Version))
                .append(" ")
                .append(context.getString(R.string.app_version));

        version = new ObservableField<>(sb.toString());

        final int thisYear = Calendar.getInstance().get(Calendar.YEAR);
        final String copyrightText = context.getString(R.string.Copyright_x_TELVELIA_Inc_All_rights_reserved);
        copyright = new ObservableField<>(String.format(copyrightText, String.valueOf(thisYear)));

        boolean landscape = AppUtils.isLandscape(context);
        // Mirrors the orientation only at construction; later changes go through setEnabled.
        enabled = new ObservableBoolean(landscape);
    }

    @BindingAdapter("logo")
    public static void setLogo(ImageView view, String url) {
        // The url argument is not read, so every bound view gets the same background color
        // resource.
        view.setBackgroundResource(R.color.button_bg);
    }

    @BindingAdapter("orientation")
    public static void setOrientation(ImageView view, boolean landscape) {
        final LinearLayout.LayoutParams params;
        final float dp;
        if (landscape) {
            // The view's parent must be a LinearLayout, or this cast throws.
            params = (LinearLayout.LayoutParams) view.getLayoutParams();
            dp = 160;
        } else {
            params = (LinearLayout.LayoutParams) view.getLayoutParams();
            dp = 200;
        }
        // Landscape gives 160 dp and portrait 200 dp, converted to pixels with the application
        // context.
        params.height = (int) AppUtils.dpToPx(dp, TelveliaApplication.getAppContext());
        view.setLayoutParams(params);
    }

    public void setEnabled(boolean enabled) {
        this.enabled.set(enabled);
    }
}
