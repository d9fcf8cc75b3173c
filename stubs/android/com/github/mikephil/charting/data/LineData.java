// Stand-in for MPAndroidChart (not served): the data sets a line chart draws.
package com.github.mikephil.charting.data;

import java.util.Arrays;
import java.util.List;

public class LineData {
  public final List<LineDataSet> mDataSets;
  public boolean mDrawValues = true;

  public LineData(LineDataSet... dataSets) {
    mDataSets = Arrays.asList(dataSets);
  }

  /** Whether each point's value is written over it. */
  public void setDrawValues(boolean enabled) { mDrawValues = enabled; }
}
