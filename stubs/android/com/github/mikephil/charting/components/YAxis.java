// Stand-in for MPAndroidChart (not served): a y axis (left or right of the chart).
package com.github.mikephil.charting.components;

public class YAxis extends AxisBase {
  public enum AxisDependency { LEFT, RIGHT }

  protected boolean mDrawZeroLine = false;
  private float mSpaceTop = 10f;

  public void setDrawZeroLine(boolean enabled) { mDrawZeroLine = enabled; }
  /** Room over the highest value, in percent of the range. */
  public float getSpaceTop() { return mSpaceTop; }
  public void setSpaceTop(float percent) { mSpaceTop = percent; }
}
