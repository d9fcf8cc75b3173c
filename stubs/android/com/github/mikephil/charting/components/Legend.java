// Stand-in for MPAndroidChart (not served): the legend, drawn under the chart (colour and label).
package com.github.mikephil.charting.components;

public class Legend extends ComponentBase {
}
