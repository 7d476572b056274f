/*
 * Stand-in for MPAndroidChart (not served by a registry), with only the members the audio
 * detection screen calls. A view that draws each data set's bars from the bottom, scaled to the left axis
 * range, with the values above them when enabled.
 */
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.interfaces.datasets.IBarDataSet;

public class BarChart extends View {
    private BarData data;
    private final XAxis xAxis = new XAxis();
    private final YAxis axisLeft = new YAxis();
    private final YAxis axisRight = new YAxis();
    private final Description description = new Description();
    private final Legend legend = new Legend();
    private int maxVisibleCount = 100;
    private boolean touchEnabled = true;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public BarChart(Context context) {
        super(context);
    }

    public BarChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BarChart(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setData(BarData data) {
        this.data = data;
        notifyDataSetChanged();
        invalidate();
    }

    public BarData getData() {
        return data;
    }

    public BarData getBarData() {
        return data;
    }

    public XAxis getXAxis() {
        return xAxis;
    }

    public YAxis getAxisLeft() {
        return axisLeft;
    }

    public YAxis getAxisRight() {
        return axisRight;
    }

    public Description getDescription() {
        return description;
    }

    public Legend getLegend() {
        return legend;
    }

    public void setMaxVisibleValueCount(int count) {
        maxVisibleCount = count;
    }

    public void setTouchEnabled(boolean enabled) {
        touchEnabled = enabled;
    }

    /** Takes in changed entries; the next draw shows them. */
    public void notifyDataSetChanged() {
        if (data != null) {
            data.notifyDataChanged();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (data == null || getWidth() == 0 || getHeight() == 0) {
            return;
        }
        float min = axisLeft.getAxisMinimum();
        float range = Math.max(axisLeft.getAxisMaximum() - min, 1f);
        float height = getHeight();
        for (int s = 0; s < data.getDataSetCount(); s++) {
            IBarDataSet set = data.getDataSetByIndex(s);
            int count = set.getEntryCount();
            if (count == 0) {
                continue;
            }
            float slot = (float) getWidth() / count;
            float barWidth = slot * data.getBarWidth();
            paint.setColor(set.getColor());
            paint.setTextSize(data.getValueTextSize() * getResources().getDisplayMetrics().density);
            boolean drawValues = data.isDrawValuesEnabled() && count <= maxVisibleCount;
            for (int i = 0; i < count; i++) {
                BarEntry entry = set.getEntryForIndex(i);
                float value = Math.max(Math.min(entry.getY() - min, range), 0f);
                float left = i * slot + (slot - barWidth) / 2;
                float top = height - height * value / range;
                canvas.drawRect(left, top, left + barWidth, height, paint);
                if (drawValues) {
                    canvas.drawText(String.valueOf(entry.getY()), left, top, paint);
                }
            }
        }
    }
}
