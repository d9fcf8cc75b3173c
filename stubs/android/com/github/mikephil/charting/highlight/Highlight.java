// Stand-in for MPAndroidChart (not served): a selected point; this stand-in selects none.
package com.github.mikephil.charting.highlight;

public class Highlight {
}
