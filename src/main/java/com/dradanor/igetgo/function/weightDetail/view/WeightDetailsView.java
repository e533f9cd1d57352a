/*
 * Callbacks the weight detail screen offers for drawing its header and chart.
 */
package com.dradanor.igetgo.function.weightDetail.view;

public interface WeightDetailsView {
    void showTitleDate(String date, int dateType);

    void showWeightChartData(float[] dataSet, int numberOfPoints);
}
