// Stand-in for MPAndroidChart (not served): a marker made from a layout, kept by its chart.
package com.github.mikephil.charting.components;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;
import com.github.mikephil.charting.charts.LineChart;

public class MarkerView extends RelativeLayout {
  private LineChart mChart;

  public MarkerView(Context context, int layoutResource) {
    super(context);
    LayoutInflater.from(context).inflate(layoutResource, this);
  }

  public LineChart getChartView() { return mChart; }
  /**
   * Takes only a LineChart and holds it strongly; MPAndroidChart keeps any Chart by weak
   * reference.
   */
  public void setChartView(LineChart chart) { mChart = chart; }
}
