package com.m.madmin.ui.chart.item;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * data Item for chart
 *
 */
public class ChartItem {

	private String seriesName;
	private Object xValue;
	private Number yValue;
	
	/**
	 * constructor
	 * @param seriesName	Series name
	 * @param xValue		x-axis value
	 * @param yValue		y-axis value
	 */
	public ChartItem(String seriesName, Object xValue, Number yValue) {
		this.seriesName = seriesName;
		this.xValue = xValue;
		this.yValue = yValue;
	}
	
	/**
	 * return series name
	 * @return seriesName
	 */
	public String getSeriesName() {
		return seriesName;
	}
	
	/**
	 * return x-axis value
	 * @return xValue
	 */
	public Object getXValue() {
		// xValue must be a String, or the cast throws ClassCastException; unparsable text gives
		// null.
		return toDate((String) xValue);
	}
	
	/**
	 * get Date object from string's date
	 * @param dateString
	 * @return toDate
	 */
	public Date toDate(String dateString) {
		// Expects a literal SYSDATE@ prefix followed by year, month, day, hour, minute and second,
		// each separated by @.
		SimpleDateFormat df = new SimpleDateFormat("'SYSDATE@'yyyy'@'MM'@'dd'@'HH'@'mm'@'ss");
		try {
            return df.parse(dateString);
        } catch (ParseException e) {
            return null;
        }
	}
	
	/**
	 * return y-axis value
	 * @return yValue
	 */
	public Number getYValue() {
		return yValue;
	}
}
