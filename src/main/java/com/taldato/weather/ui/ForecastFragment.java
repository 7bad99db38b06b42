/*
 * Builds the strip of daily forecast columns and links it to the two conditions pages. init writes
 * each day's short name, icon and bold high/low text into views it finds by composed resource
 * names, then attaches click listeners that call toggleDays. toggleDays moves the selection marker
 * between columns, stores the chosen column's tag in selectedDayTag and refills both conditions
 * pages for that day. init needs the view from onCreateView, and it must run before any column is
 * clicked, because it stores the pages and the weather that the clicks use.
 */
package com.taldato.weather.ui;

import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.taldato.weather.R;
import com.taldato.weather.models.DailyForecast;
import com.taldato.weather.models.LocationResponse;
import com.taldato.weather.utils.Logger;
import com.taldato.weather.utils.WeatherUtils;

import java.util.List;

public class ForecastFragment extends Fragment {

	/**
	 * Tag of the currently marked column. It starts as "0", which is the tag toggleDays looks up
	 * on its first call.
	 */
	private String selectedDayTag = "0";
	private View view;
	private LocationResponse weather;
	private ConditionsTabFragment conditionsTabFragmentNight;
	private ConditionsTabFragment conditionsTabFragment;
	private final String TAG = ForecastFragment.class.getName();

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.weather_forecast, container, false);
		return view;
	}

	/**
	 * Receives the current page instances on every load, so it keeps using whichever pages
	 * WeatherFragment holds at that moment.
	 */
	public void init(ConditionsTabFragment conditionsTabFragment, ConditionsTabFragment conditionsTabFragmentNight, LocationResponse weather){
		List<DailyForecast> dailyForecasts = weather.getDailyForecast();
		this.conditionsTabFragment = conditionsTabFragment;
		this.conditionsTabFragmentNight = conditionsTabFragmentNight;
		this.weather = weather;
		ViewGroup forecastLayout = view.findViewById(R.id.forecastLayout);
		// The first child of forecastLayout is selected before the loop, so each load starts with
		// the first column marked and the pages filled for it.
		LinearLayout defaultSelectedDay = (LinearLayout) forecastLayout.getChildAt(0);
		toggleDays(defaultSelectedDay);

		// Resource names count columns from 1 while the list index starts at 0, so entry 0 fills
		// textViewForecastDay1Name, textViewForecastDay1Image and textViewForecastDay1Temp.
		int i = 1;	
		for (DailyForecast dailyForecast : dailyForecasts) {
			initWeekDay(i, WeatherUtils.getShortDayNameFromDate(dailyForecast.getDate()));			
			initWeatherIcon(i, String.valueOf(dailyForecast.getDay().getIcon()));
			initTemp(i, dailyForecast);
			
			i++;
		}		
	}

	private void initTemp(int position, DailyForecast dailyForecast) {
		String weekDayTempResName = "textViewForecastDay" + position + "Temp";		
		// The high and low are rounded to whole numbers. For a high of 25.4 and a low of 12.6, the
		// text is 25°/13°, and the span over characters 0 to 3 makes "25°" bold.
		String exact = (int) Math.round(dailyForecast.getHigh()) + Glyphs.degree 
				+ "/" + (int) Math.round(dailyForecast.getLow()) + Glyphs.degree;

		SpannableStringBuilder spannableString = new SpannableStringBuilder(exact);
		int start = 0;
		int end = 3;
		spannableString.setSpan(new StyleSpan(Typeface.BOLD), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

		TextView tempTextView = view.findViewById(WeatherUtils.getResId(getActivity(), weekDayTempResName));
		tempTextView.setText(spannableString);
	}

	private void initWeatherIcon(int position, String icon) {
		String weekDayIconResName = "imageViewForecastDay" + position + "Image";		
		
		ImageView imageView = view.findViewById(WeatherUtils.getResId(getActivity(), weekDayIconResName));
		imageView.setImageDrawable(WeatherUtils.getIconDrawable(getActivity(), icon));
		// The listener goes on the icon's parent column, so toggleDays receives the column, and
		// that column's parent is the strip holding all the columns.
		LinearLayout linearLayout = (LinearLayout)imageView.getParent();		
		linearLayout.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View view) {
				toggleDays(view);				
			}
		});
	}
	
	/**
	 * Finds the old column among its siblings by selectedDayTag, hides its selectorView and shows
	 * the selectorView in view. The new tag is parsed as the zero-based day index, so tag "2"
	 * fills both pages with day 2.
	 */
	public void toggleDays(View view) {
		ViewGroup buttonsLayout = (ViewGroup) view.getParent();
		LinearLayout selectedDay = buttonsLayout.findViewWithTag(selectedDayTag);
		selectedDay.findViewById(R.id.selectorView).setVisibility(View.GONE);
		view.findViewById(R.id.selectorView).setVisibility(View.VISIBLE);
		selectedDayTag = view.getTag().toString();

		// An error from either page's init is logged rather than thrown, so the new marker stays
		// in place even if a refill fails.
		try {
			conditionsTabFragment.init(weather, Integer.parseInt(selectedDayTag), true);
			conditionsTabFragmentNight.init(weather, Integer.parseInt(selectedDayTag), false);
		} catch (Exception e) {
			Logger.error(TAG, e.getMessage(), e);
		}
	}

	private void initWeekDay(int position, String date) {
		String weekDayResName = "textViewForecastDay" + position + "Name";
		TextView weekDayTextView = view.findViewById(WeatherUtils.getResId(getActivity(), weekDayResName));
		weekDayTextView.setText(date);		
	}	
	
}
