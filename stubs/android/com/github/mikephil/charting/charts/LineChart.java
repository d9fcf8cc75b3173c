// Stand-in for MPAndroidChart (not served): a line chart that draws the points it is given, with
// its axes and legend; the members the dashboard calls. Touch, zoom and animation are left out.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;
import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.MarkerView;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;

public class LineChart extends View {
  private final Description description = new Description();
  private final Legend legend = new Legend();
  private final XAxis xAxis = new XAxis();
  private final YAxis axisLeft = new YAxis();
  private final YAxis axisRight = new YAxis();
  private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
  private LineData data;
  /**
   * Only stored here; MPAndroidChart draws the marker at a highlighted value, but this stub never
   * shows it.
   */
  private MarkerView marker;
  private OnChartValueSelectedListener listener;
  private int gridBackgroundColor = 0xFFF0F0F0;
  private boolean drawGridBackground = true;
  private boolean drawBorders = false;

  public LineChart(Context context) { super(context); }

  public LineChart(Context context, AttributeSet attrs) { super(context, attrs); }

  public Description getDescription() { return description; }
  public Legend getLegend() { return legend; }
  public XAxis getXAxis() { return xAxis; }
  public YAxis getAxisLeft() { return axisLeft; }
  public YAxis getAxisRight() { return axisRight; }
  public LineData getData() { return data; }
  public void setData(LineData data) { this.data = data; }
  public MarkerView getMarker() { return marker; }
  public void setMarker(MarkerView marker) { this.marker = marker; }
  /**
   * Stored but never called, since this stub handles no touches; in MPAndroidChart, a tap that
   * highlights a value calls onValueSelected.
   */
  public void setOnChartValueSelectedListener(OnChartValueSelectedListener l) { listener = l; }
  public void setGridBackgroundColor(int color) { gridBackgroundColor = color; }
  public void setDrawGridBackground(boolean enabled) { drawGridBackground = enabled; }
  public void setDrawBorders(boolean enabled) { drawBorders = enabled; }
  /**
   * Ignored in this stub; in MPAndroidChart it makes a pinch zoom both axes together.
   */
  public void setPinchZoom(boolean enabled) { }

  /** Draws at once (no animation). */
  public void animateXY(int durationX, int durationY) { invalidate(); }

  private float dp(float value) { return value * getResources().getDisplayMetrics().density; }

  @Override
  protected void onDraw(Canvas canvas) {
    super.onDraw(canvas);
    if (data == null) return;
    float minX = Float.MAX_VALUE, maxX = -Float.MAX_VALUE, maxY = 0;
    for (LineDataSet set : data.mDataSets) {
      for (Entry e : set.mEntries) {
        minX = Math.min(minX, e.getX());
        maxX = Math.max(maxX, e.getX());
        maxY = Math.max(maxY, e.getY());
      }
    }
    if (minX > maxX) return;
    float minY = axisLeft.getAxisMinimum();
    float top = Math.max(maxY, minY + 1);
    top += (top - minY) * axisLeft.getSpaceTop() / 100f;
    float left = dp(40), right = getWidth() - dp(40), bottomPad = legend.isEnabled() ? dp(24) : dp(4);
    float labels = xAxis.isEnabled() ? dp(xAxis.getTextSize()) * 6 : 0;
    boolean xBottom = xAxis.getPosition() == XAxis.XAxisPosition.BOTTOM;
    float chartTop = dp(12) + (xBottom ? 0 : labels), chartBottom = getHeight() - bottomPad - (xBottom ? labels : 0);
    float spanX = Math.max(maxX - minX, 1), spanY = top - minY;
    if (drawGridBackground) {
      paint.setStyle(Paint.Style.FILL);
      paint.setColor(gridBackgroundColor);
      canvas.drawRect(left, chartTop, right, chartBottom, paint);
    }
    if (drawBorders) {
      paint.setStyle(Paint.Style.STROKE);
      paint.setColor(0xFF000000);
      canvas.drawRect(left, chartTop, right, chartBottom, paint);
    }
    drawYAxis(canvas, axisLeft, left, chartTop, chartBottom, minY, spanY, Paint.Align.RIGHT);
    // The right axis is labelled with the left axis's range here, whereas MPAndroidChart computes
    // each axis's range from the data sets that depend on it.
    drawYAxis(canvas, axisRight, right, chartTop, chartBottom, minY, spanY, Paint.Align.LEFT);
    // x labels: one a whole step (the granularity) from the first point to the last
    paint.setStyle(Paint.Style.FILL);
    paint.setTextSize(dp(xAxis.getTextSize()));
    paint.setColor(xAxis.getTextColor());
    paint.setTextAlign(Paint.Align.LEFT);
    float step = Math.max(xAxis.getGranularity(), 1e-3f);
    for (float x = minX; xAxis.isEnabled() && x <= maxX; x += step) {
      float px = left + (x - minX) / spanX * (right - left);
      float py = xBottom ? chartBottom + dp(4) : chartTop - labels;
      canvas.save();
      canvas.rotate(xAxis.getLabelRotationAngle(), px, py);
      canvas.drawText(xAxis.label(x), px, py + paint.getTextSize(), paint);
      canvas.restore();
    }
    for (LineDataSet set : data.mDataSets) {
      Path line = new Path(), fill = new Path();
      float firstX = 0, lastX = 0;
      for (int i = 0; i < set.mEntries.size(); i++) {
        Entry e = set.mEntries.get(i);
        float px = left + (e.getX() - minX) / spanX * (right - left);
        float py = chartBottom - (e.getY() - minY) / spanY * (chartBottom - chartTop);
        if (i == 0) { line.moveTo(px, py); fill.moveTo(px, chartBottom); firstX = px; }
        else line.lineTo(px, py);
        fill.lineTo(px, py);
        lastX = px;
      }
      if (set.mDrawFilled) {
        fill.lineTo(lastX, chartBottom);
        fill.lineTo(firstX, chartBottom);
        paint.setStyle(Paint.Style.FILL);
        paint.setColor((set.mFillColor & 0x00FFFFFF) | 0x55000000);
        canvas.drawPath(fill, paint);
      }
      paint.setStyle(Paint.Style.STROKE);
      paint.setStrokeWidth(dp(set.mLineWidth));
      paint.setColor(set.mColor);
      canvas.drawPath(line, paint);
      paint.setStyle(Paint.Style.FILL);
      for (Entry e : set.mEntries) {
        float px = left + (e.getX() - minX) / spanX * (right - left);
        float py = chartBottom - (e.getY() - minY) / spanY * (chartBottom - chartTop);
        if (set.mDrawCircles) {
          paint.setColor(set.mCircleColor);
          canvas.drawCircle(px, py, dp(set.mCircleRadius), paint);
          paint.setColor(set.mCircleHoleColor);
          canvas.drawCircle(px, py, dp(set.mCircleRadius) / 2, paint);
        }
        if (data.mDrawValues) {
          paint.setColor(set.mValueTextColor);
          paint.setTextSize(dp(set.mValueTextSize));
          paint.setTextAlign(Paint.Align.CENTER);
          canvas.drawText(axisLeft.label(e.getY()), px, py - dp(6), paint);
        }
      }
    }
    // Only the first data set gets a legend entry here, while MPAndroidChart's legend lists every
    // data set.
    if (legend.isEnabled() && !data.mDataSets.isEmpty()) {
      LineDataSet set = data.mDataSets.get(0);
      paint.setColor(set.mColor);
      canvas.drawRect(left, getHeight() - dp(16), left + dp(10), getHeight() - dp(6), paint);
      paint.setColor(legend.getTextColor());
      paint.setTextSize(dp(legend.getTextSize()));
      paint.setTextAlign(Paint.Align.LEFT);
      canvas.drawText(set.mLabel, left + dp(14), getHeight() - dp(6), paint);
    }
  }

  /** The axis line, its labels (whole steps of the granularity) and grid lines. */
  private void drawYAxis(Canvas canvas, YAxis axis, float x, float top, float bottom,
      float min, float span, Paint.Align align) {
    if (!axis.isEnabled()) return;
    paint.setStrokeWidth(dp(1));
    paint.setColor(0xFF888888);
    if (axis.isDrawAxisLineEnabled()) canvas.drawLine(x, top, x, bottom, paint);
    float step = Math.max(axis.getGranularity(), (float) Math.ceil(span / 6));
    paint.setStyle(Paint.Style.FILL);
    paint.setTextSize(dp(axis.getTextSize()));
    paint.setTextAlign(align);
    for (float v = min; v <= min + span; v += step) {
      float py = bottom - (v - min) / span * (bottom - top);
      if (axis.isDrawGridLinesEnabled()) {
        paint.setColor(0xFFDDDDDD);
        canvas.drawLine(dp(40), py, getWidth() - dp(40), py, paint);
      }
      paint.setColor(axis.getTextColor());
      canvas.drawText(axis.label(v), x + (align == Paint.Align.LEFT ? dp(4) : -dp(4)), py, paint);
    }
  }
}
