// Stand-in for MPAndroidChart's renderer (not served by Maven Central): a plain view that holds the
// points and x labels it is given and draws them as one line, with some of the labels.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.github.mikephil.charting.data.Entry;

import java.util.ArrayList;
import java.util.List;

/**
 * Draws the entries as one orange line stretched to the view, with every few x labels along the
 * bottom; unlike MPAndroidChart, it draws no axes, grid or legend and has no zoom or pan.
 */
public class LineChart extends View {
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private List<Entry> mEntries = new ArrayList<>();
    private String[] mXLabels = new String[0];
    private boolean mDrawLabels = true;

    public LineChart(Context context, AttributeSet attrs) {
        super(context, attrs);
        mPaint.setColor(Color.rgb(255, 140, 0));
        mPaint.setStrokeWidth(4);
        mPaint.setTextSize(24);
    }

    public void setData(List<Entry> entries, String[] xLabels) {
        mEntries = entries;
        mXLabels = xLabels;
        invalidate();
    }

    public void clear() {
        setData(new ArrayList<Entry>(), new String[0]);
    }

    public void setDrawLabels(boolean drawLabels) {
        mDrawLabels = drawLabels;
    }

    public List<Entry> getEntries() {
        return mEntries;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (mEntries.size() < 2) return;
        float minY = Float.MAX_VALUE, maxY = -Float.MAX_VALUE;
        for (Entry e : mEntries) {
            minY = Math.min(minY, e.getY());
            maxY = Math.max(maxY, e.getY());
        }
        float xScale = getWidth() / Math.max(1f, mEntries.get(mEntries.size() - 1).getX());
        float yScale = getHeight() / Math.max(1f, maxY - minY);
        for (int i = 1; i < mEntries.size(); i++) {
            Entry a = mEntries.get(i - 1), b = mEntries.get(i);
            canvas.drawLine(a.getX() * xScale, getHeight() - (a.getY() - minY) * yScale,
                    b.getX() * xScale, getHeight() - (b.getY() - minY) * yScale, mPaint);
        }
        for (int i = 0; mDrawLabels && i < mXLabels.length; i += Math.max(1, mXLabels.length / 4)) {
            if (mXLabels[i] != null) canvas.drawText(mXLabels[i], i * xScale, getHeight(), mPaint);
        }
    }
}
