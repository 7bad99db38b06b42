/*
 * Runs the weather screen. It shows either a panel for choosing a city or the weather for the
 * first selected location. The header and forecast are child fragments taken from the layout, and
 * the day and night conditions pages sit in a two-page ViewPager with a tab strip. getWeatherData
 * sends an asynchronous request, and its callback hands the result to initFragments, which fills
 * all four parts. Picking a city from the menu-opened picker comes back through onCityClick and
 * repeats that path. The host activity has to implement OnLoadWeatherListener, because onAttach
 * stores it and onCreateView and the callback report the screen title through it.
 */
package com.taldato.weather.ui;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.core.view.MenuItemCompat;
import androidx.core.widget.NestedScrollView;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.taldato.weather.R;
import com.taldato.weather.models.Location;
import com.taldato.weather.models.LocationResponse;
import com.taldato.weather.services.WeatherApi;
import com.taldato.weather.utils.Logger;
import com.taldato.weather.utils.StringUtils;
import com.taldato.weather.utils.Units;
import com.taldato.weather.utils.WeatherUtils;

import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class WeatherFragment extends Fragment implements CityPickerAdapter.OnCityClickListener {

	public static final String ANALYTICS_VALUE_WEATHER_CITIES = "Weather Cities";
	public static final String ANALYTICS_VALUE_WEATHER_SCREEN = "Weather";

	/**
	 * Tab strip bound to the pager. It shows the day and night titles and the indicator line.
	 */
	protected PagerSlidingTabStrip indicator;
    private WeatherTabAdapter adapter;    
	private ViewPager pager; 
	private HeaderFragment headerFragment;
	private ForecastFragment forecastFragment;
	private ConditionsTabFragment conditionsTabFragment, conditionsTabFragmentNight;
	private String TAG = WeatherFragment.class.getName();
	private LinearLayout weatherDetailsLayout;
	private LinearLayout weatherNoLocationLayout;
	public View mainContainer;
	/**
	 * Taken from the host activity in onAttach. It receives the screen title: the location name
	 * after a load, or R.string.weather when no location is chosen.
	 */
	private OnLoadWeatherListener loadWeatherListener;
	/**
	 * The location id last requested. getWeatherData compares new ids with it case-insensitively.
	 */
	private String lastSelectedLocationId;
	/**
	 * The most recently shown city picker. It is dismissed after a load finishes, whether it
	 * succeeds or fails.
	 */
	private CityPickerFragment cityPickerFragment;
	private NestedScrollView scrollView;

	public static WeatherFragment newInstance(Bundle args) {
		WeatherFragment fragment = new WeatherFragment();
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Needed so that onCreateOptionsMenu is called and the location item is added.
		setHasOptionsMenu(true);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);

		mainContainer = inflater.inflate(R.layout.weather_tabs, container, false);
		weatherDetailsLayout = mainContainer.findViewById(R.id.linearLayoutWeatherDetails);
		weatherNoLocationLayout = mainContainer.findViewById(R.id.linearLayoutWeatherNoLocation);
		indicator = mainContainer.findViewById(R.id.indicator);

		scrollView = mainContainer.findViewById(R.id.nested);


		// The pager pages are the two ConditionsTabFragment fields, which are created a few lines
		// below. The adapter reads these fields when it asks for items, and points them at the
		// pages it restores after a recreation.
		adapter = new WeatherTabAdapter(getChildFragmentManager());
		pager = mainContainer.findViewById(R.id.pager);
		pager.setAdapter(adapter);

		// The header and forecast fragments are not created here. They are looked up by their
		// layout ids in the child fragment manager, after the layout has been inflated.
		headerFragment              = (HeaderFragment) getChildFragmentManager().findFragmentById(R.id.header);
		forecastFragment            = (ForecastFragment) getChildFragmentManager().findFragmentById(R.id.forecast);
		conditionsTabFragment       = new ConditionsTabFragment();
		conditionsTabFragmentNight  = new ConditionsTabFragment();

		// Posted so it runs after the pager has added its children. It measures the first page at
		// the pager's exact width with an unlimited height, then sets the pager to that height so
		// the first page fits without inner scrolling. This only happens when at least one
		// location is selected.
		pager.post(new Runnable() {
			@Override
			public void run() {
				View view = pager.getChildAt(0);
				if (view != null) {

					List<Location> selectedLocations = WeatherUtils.getSelectedLocations(getContext());

					if (selectedLocations.size() > 0) {
						view.measure(View.MeasureSpec.makeMeasureSpec(pager.getMeasuredWidth(), View.MeasureSpec.EXACTLY),
								View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
						int height = view.getMeasuredHeight();
						LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height);
						pager.setLayoutParams(lp);

						LinearLayout.LayoutParams lpScroll = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
						scrollView.setLayoutParams(lpScroll);
					}
				}
			}
		});

		// Binding the strip to the pager lets it take the tab titles from getPageTitle.
		indicator.setViewPager(pager);
		indicator.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			}

			@Override
			public void onPageSelected(int position) {
				View view = pager.getChildAt(position);
				view.measure(View.MeasureSpec.makeMeasureSpec(pager.getMeasuredWidth(), View.MeasureSpec.EXACTLY),
						View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
				int height = view.getMeasuredHeight();
				LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height);
				pager.setLayoutParams(lp);

				LinearLayout.LayoutParams lpScroll = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
				scrollView.setLayoutParams(lpScroll);
			}

			@Override
			public void onPageScrollStateChanged(int state) {
			}
		});

		if(indicator.getChildAt(1) != null) {
			indicator.getChildAt(1).setVisibility(View.GONE);
		}

		indicator.setIndicatorColor(getResources().getColor(R.color.white));
		indicator.setDividerColor(0);

		// When the pager has exactly one child, the indicator line is zero pixels high; otherwise
		// it is 4dp.
		if(pager.getChildCount() == 1) {
			indicator.setIndicatorHeight(Units.dp(getContext(), 0));
		} else {
			indicator.setIndicatorHeight(Units.dp(getContext(), 4));
		}

		indicator.setBackgroundColor(getResources().getColor(R.color.weatherTabIndicatorBg));
		indicator.setUnderlineColor(getResources().getColor(R.color.weatherTabIndicatorBg));
		indicator.setUnderlineHeight(0);

		// A failure here is logged, and the rest of the setup still runs.
		try {
			indicator.setTextColor(getResources().getColor(R.color.white));
		} catch (Exception e) {
			Logger.error(TAG, e.getMessage(), e);
		}

		// With an empty list, the no-location panel and its button are shown. Otherwise only the
		// first selected location is loaded.
		List<Location> selectedLocations = WeatherUtils.getSelectedLocations(getContext());

		if (selectedLocations.size() < 1) {
			weatherDetailsLayout.setVisibility(View.INVISIBLE);
			weatherNoLocationLayout.setVisibility(View.VISIBLE);

			Button button = mainContainer.findViewById(R.id.choose_city_button);
			button.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					displayLocationFragment();
				}
			});

			// Gives the activity a title even though no location is loaded.
			loadWeatherListener.onLoadWeather(getString(R.string.weather));
		} else {
			Location selectedLocation = selectedLocations.get(0);

			weatherDetailsLayout.setVisibility(View.VISIBLE);
			weatherNoLocationLayout.setVisibility(View.INVISIBLE);

			if (selectedLocation != null) {
				getWeatherData(selectedLocation.getId());
			}
		}
		return mainContainer;
	}

	/**
	 * Skips the request when locationId equals the last id, ignoring case; for example, "ABC"
	 * after "abc" sends nothing. On the first call the last id is null, so equalsIgnoreCase
	 * returns false and the request goes ahead.
	 */
	private void getWeatherData(final String locationId) {

		if (locationId.equalsIgnoreCase(lastSelectedLocationId)) {
			return;
		}

		// The id is recorded before the call is sent. A later request for the same id returns
		// early while this call is in flight or after it succeeded; a failure clears it.
		lastSelectedLocationId = locationId;
		if(headerFragment != null) {
			headerFragment.startAnim();
		}

		// enqueue runs the call in the background, and Retrofit on Android delivers onResponse and
		// onFailure on the main thread, so the callbacks can touch views.
		Call<LocationResponse> locationResult = WeatherApi.getInstance().getWeatherService().GetWeatherDataFiveDay(locationId);

		locationResult.enqueue(new Callback<LocationResponse>() {
            @Override
            public void onResponse(Call<LocationResponse> call, Response<LocationResponse> response) {
                // The response may arrive after the fragment is detached, so it is used only while
                // an activity is attached. An empty body clears the id and closes the picker.
                if(getActivity() != null && isAdded() && response.body() != null) {
                	if(response.body().getLocation() != null) {

                		// The location name is used as the title only when it is not empty.
                		// initFragments runs even when the response has no location.
                		String locationName = response.body().getLocation().getName();

                		if (!StringUtils.isEmptyOrNull(locationName)) {
							loadWeatherListener.onLoadWeather(response.body().getLocation().getName());
						}
					}
                    initFragments(response.body());
                } else {
					lastSelectedLocationId = null;
					if(cityPickerFragment != null) {
						cityPickerFragment.dismiss();
					}
				}
            }

            @Override
            public void onFailure(Call<LocationResponse> call, Throwable t) {
                // Clearing the id lets the same location be requested again after a network
                // failure.
                lastSelectedLocationId = null;
                if(cityPickerFragment != null) {
					cityPickerFragment.dismiss();
				}
                Logger.error(TAG, t.getMessage(), t);
            }
        });
    }

	/**
	 * Shows the details panel, moves the pager back to the first tab and refreshes the strip. It
	 * then fills the header, then the forecast, which itself refills both pages for its first
	 * column, and then both pages again at day 0. Any exception is logged, and in that case the
	 * picker is not dismissed.
	 */
	private void initFragments(LocationResponse weather) {
		this.weatherDetailsLayout.setVisibility(View.VISIBLE);
		this.weatherNoLocationLayout.setVisibility(View.INVISIBLE);
		try {
			indicator.getViewPager().setCurrentItem(0);
			indicator.notifyDataSetChanged();
			headerFragment.init(weather);
			forecastFragment.init(conditionsTabFragment, conditionsTabFragmentNight, weather);
			conditionsTabFragment.init(weather, 0, true);
			conditionsTabFragmentNight.init(weather, 0, false);

			if(cityPickerFragment != null) {
				cityPickerFragment.dismiss();
			}
		}
		catch (Exception e) {
			Logger.error(TAG, e.getMessage(), e);
		}
    }
	
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
	}
	
	@Override
    public void onConfigurationChanged(Configuration newConfig) {
    	super.onConfigurationChanged(newConfig);
    }

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		super.onCreateOptionsMenu(menu, inflater);
		// Adds a location item that is always shown as an action and opens the city picker when
		// tapped.
		MenuItem item = menu.add(R.string.location);
		MenuItemCompat.setShowAsAction(item, MenuItem.SHOW_AS_ACTION_ALWAYS);
		item.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
			@Override
			public boolean onMenuItemClick(MenuItem menuItem) {
				displayLocationFragment();
				return true;
			}
		});
	}

	/**
	 * Does nothing while a picker is already visible, and also when getFragmentManager returns
	 * null. Otherwise it creates a new picker each time, sets this fragment as its target, and
	 * shows it under the tag LOCATION_FRAGMENT_TAG.
	 */
	private void displayLocationFragment() {

		if (cityPickerFragment != null && cityPickerFragment.isVisible()) {
			return;
		}

		if (getFragmentManager() != null) {
			cityPickerFragment = CityPickerFragment.newInstance();
			cityPickerFragment.setTargetFragment(this, 0);
			cityPickerFragment.show(getFragmentManager(), "LOCATION_FRAGMENT_TAG");
		}
	}

    @Override
	public void onPrepareOptionsMenu(Menu menu) {
		super.onPrepareOptionsMenu(menu);
	}

    /**
     * The home item triggers the activity's back press when an activity is attached; every other
     * item goes to the default handling.
     */
    @Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
			case android.R.id.home:
				if (getActivity() != null) {
					getActivity().onBackPressed();
				}
				return true;

			default:
				return super.onOptionsItemSelected(item);
		}
	}

	/**
	 * Picking the location that is already loaded or in flight sends no request, because
	 * getWeatherData returns early for it.
	 */
	@Override
	public void onCityClick(Location location) {
		getWeatherData(location.getId());
	}

	/**
	 * The listener is stored only when the context is an Activity. A host that does not implement
	 * OnLoadWeatherListener fails here with a ClassCastException carrying its own message.
	 */
	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
		try {
			if (context instanceof Activity) {
				loadWeatherListener = (OnLoadWeatherListener) context;
			}
		} catch (ClassCastException e) {
			throw new ClassCastException(context.toString() + " must implement OnItemClickedListener");
		}
	}


	/**
	 * Implemented by the host activity to receive the title text for the screen.
	 */
	public interface OnLoadWeatherListener {
		void onLoadWeather(String city);
	}

	/**
	 * A fixed pair of pages. Position 0 is the day fragment and every other position is the night
	 * fragment. The same instances are returned each time rather than new ones, and pages restored
	 * from saved state replace them.
	 */
	private final class WeatherTabAdapter extends FragmentStatePagerAdapter {
		/**
		 * getCount returns this, so the pager always has exactly two pages.
		 */
		int totalCount = 2;

		private WeatherTabAdapter(FragmentManager supportFragmentManager) {
			super(supportFragmentManager);
		}

		/**
		 * FragmentStatePagerAdapter calls this only when it has no fragment for the position, and
		 * it adds the returned instance to the child fragment manager.
		 */
		@Override
		public Fragment getItem(int position) {
			Fragment fragment = null;
			
			if(position == 0) {
				fragment = conditionsTabFragment;
			} else {
				fragment = conditionsTabFragmentNight;
			}
			return fragment;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			// After a recreation, super can return a page restored from saved state instead of
			// calling getItem. Writing that page back to the field means later init calls reach
			// the page that is actually on screen.
			Fragment fragment = (Fragment) super.instantiateItem(container, position);
			if(position == 0) {
				conditionsTabFragment = (ConditionsTabFragment) fragment;
			} else {
				conditionsTabFragmentNight = (ConditionsTabFragment) fragment;
			}
			return fragment;
		}

		@Override
		public int getCount() {
			return totalCount;
		}

		@Override
		public CharSequence getPageTitle(int position) {
			// Position 0 is titled R.string.tab_day, and every other position is titled
			// R.string.tab_night.
			if(position == 0) {
				return getContext().getString(R.string.tab_day);
			}

			return getContext().getString(R.string.tab_night);
		}		
	}
}
