// Stand-in for MPAndroidChart (not served): what the chart's parts share, as the dashboard sets it.
package com.github.mikephil.charting.components;

/** A part of the chart that can be hidden, with its text size (dp) and colour. */
public abstract class ComponentBase {
  protected boolean mEnabled = true;
  protected float mTextSize = 10f;
  protected int mTextColor = 0xFF000000;

  public boolean isEnabled() { return mEnabled; }
  public void setEnabled(boolean enabled) { mEnabled = enabled; }
  public float getTextSize() { return mTextSize; }
  /**
   * Unlike MPAndroidChart, there is no 6–24 clamp or dp-to-pixel conversion.
   */
  public void setTextSize(float size) { mTextSize = size; }
  public int getTextColor() { return mTextColor; }
  public void setTextColor(int color) { mTextColor = color; }
}
