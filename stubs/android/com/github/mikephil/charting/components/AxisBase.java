// Stand-in for MPAndroidChart (not served): an axis, with the members the dashboard sets.
package com.github.mikephil.charting.components;

import com.github.mikephil.charting.formatter.ValueFormatter;

public abstract class AxisBase extends ComponentBase {
  protected boolean mDrawGridLines = true;
  protected boolean mDrawAxisLine = true;
  protected int mLabelCount = 6;
  protected float mGranularity = 1f;
  protected Float mAxisMinimum;
  protected ValueFormatter mValueFormatter;

  public void setDrawGridLines(boolean enabled) { mDrawGridLines = enabled; }
  public void setDrawAxisLine(boolean enabled) { mDrawAxisLine = enabled; }
  public boolean isDrawGridLinesEnabled() { return mDrawGridLines; }
  public boolean isDrawAxisLineEnabled() { return mDrawAxisLine; }
  /**
   * The force flag is ignored and the count is stored unclamped here, whereas MPAndroidChart keeps
   * the count within 2 to 25 and records force.
   */
  public void setLabelCount(int count, boolean force) { mLabelCount = count; }
  public float getGranularity() { return mGranularity; }
  public void setGranularity(float granularity) { mGranularity = granularity; }
  public float getAxisMinimum() { return mAxisMinimum == null ? 0f : mAxisMinimum; }
  public void setAxisMinimum(float min) { mAxisMinimum = min; }
  public ValueFormatter getValueFormatter() { return mValueFormatter; }
  public void setValueFormatter(ValueFormatter formatter) { mValueFormatter = formatter; }

  /** The label of a value: the formatter's, else the value itself. */
  public String label(float value) {
    if (mValueFormatter != null) return mValueFormatter.getAxisLabel(value, this);
    return value == (int) value ? String.valueOf((int) value) : String.valueOf(value);
  }
}
