package com.gallelor.graph;

import android.app.Activity;

import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.data.Entry;

import java.util.ArrayList;

public class GraphConfiguration {

    /**
     * Gives the chart its points, x = sample index, and a time label per index. Full-screen charts
     * draw the labels; the small ones in history rows leave them out.
     */
    public static void setConfig(Activity activity, LineChart lineChart, ArrayList<Entry> entries, String[] xLabels, boolean isFullScreen) {
        lineChart.setDrawLabels(isFullScreen);
        lineChart.setData(entries, xLabels);
    }
}
