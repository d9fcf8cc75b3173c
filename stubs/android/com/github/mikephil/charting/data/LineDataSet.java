// Stand-in for MPAndroidChart (not served): the points of one line and how the line is drawn.
package com.github.mikephil.charting.data;

import com.github.mikephil.charting.components.YAxis;
import java.util.List;

public class LineDataSet {
  public final List<Entry> mEntries;
  public final String mLabel;
  public YAxis.AxisDependency mAxisDependency = YAxis.AxisDependency.LEFT;
  public int mColor = 0xFF8CEAFF;
  public int mCircleColor = 0xFF8CEAFF;
  public int mCircleHoleColor = 0xFFFFFFFF;
  public int mFillColor = 0xFF8CEAFF;
  public int mValueTextColor = 0xFF000000;
  public float mLineWidth = 1f;
  public float mCircleRadius = 4f;
  public float mValueTextSize = 10f;
  public boolean mDrawCircles = true;
  public boolean mDrawFilled = false;

  public LineDataSet(List<Entry> entries, String label) {
    mEntries = entries;
    mLabel = label;
  }

  public void setAxisDependency(YAxis.AxisDependency dependency) { mAxisDependency = dependency; }
  public void setColor(int color) { mColor = color; }
  public void setCircleColor(int color) { mCircleColor = color; }
  public void setCircleHoleColor(int color) { mCircleHoleColor = color; }
  public void setFillColor(int color) { mFillColor = color; }
  public void setValueTextColor(int color) { mValueTextColor = color; }
  /**
   * The width is stored as given, whereas MPAndroidChart limits it to at most 10 dp and converts
   * it to pixels.
   */
  public void setLineWidth(float width) { mLineWidth = width; }
  public void setCircleRadius(float radius) { mCircleRadius = radius; }
  public void setValueTextSize(float size) { mValueTextSize = size; }
  public void setDrawCircles(boolean enabled) { mDrawCircles = enabled; }
  public void setDrawFilled(boolean enabled) { mDrawFilled = enabled; }
}
