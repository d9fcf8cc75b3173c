// Stand-in for MPAndroidChart (not served): the x axis, its labels under or over the chart.
package com.github.mikephil.charting.components;

public class XAxis extends AxisBase {
  /**
   * Lacks MPAndroidChart's BOTH_SIDED, TOP_INSIDE and BOTTOM_INSIDE positions.
   */
  public enum XAxisPosition { TOP, BOTTOM }

  public int mLabelRotatedWidth = 1;
  private XAxisPosition mPosition = XAxisPosition.TOP;
  private float mLabelRotationAngle = 0f;

  public XAxisPosition getPosition() { return mPosition; }
  public void setPosition(XAxisPosition position) { mPosition = position; }
  public float getLabelRotationAngle() { return mLabelRotationAngle; }
  public void setLabelRotationAngle(float angle) { mLabelRotationAngle = angle; }
}
