// Stand-in for MPAndroidChart (not served): the chart's description, which the dashboard turns off.
package com.github.mikephil.charting.components;

public class Description extends ComponentBase {
}
