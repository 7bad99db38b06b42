/*
 * Degree-sign text constants appended to temperature values for display.
 */
package com.taldato.weather.ui;

public class Glyphs {	
	public final static String degree		= "°";
	public final static String celcius		= "°C";
}
