/*
 * Shows a dialog where the user either types a city or asks for the current location, then saves
 * the chosen Location as selected and reports it to a listener. Typing is debounced through a
 * Handler: three or more characters post a lookup one second later, any further edit cancels it,
 * and results replace the list behind the current-location placeholder at index 0. The
 * current-location row walks a chain of providers from passive to network to GPS, asking for
 * permission where needed, then turns the fix into a Location through the backend's geo endpoint.
 * mIsLoading stays set from the start of a lookup until hideLoader runs, so repeat taps are
 * ignored meanwhile.
 */
package com.taldato.weather.ui;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.LocationListener;
import android.location.LocationManager;
import android.location.LocationProvider;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.taldato.weather.R;
import com.taldato.weather.models.Location;
import com.taldato.weather.services.WeatherApi;
import com.taldato.weather.utils.Logger;
import com.taldato.weather.utils.WeatherUtils;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class CityPickerFragment extends DialogFragment implements CityPickerAdapter.OnCityClickListener {
    //region Constants
    public static final String LOCATION_FRAGMENT_TAG = "LOCATION_FRAGMENT_TAG";
    /**
     * Request code sent with permission requests and matched in onRequestPermissionsResult.
     */
    public static final int LOCATION_PERMISSION_REQUEST = 100;
    private static final String TAG = "CityPickerFragment";
    //endregion

    //region Properties
    private RecyclerView mRecyclerView;
    private RecyclerView.Adapter mAdapter;
    private RecyclerView.LayoutManager mLayoutManager;
    /**
     * Backing list shared by reference with the adapter; index 0 always holds the current-location
     * placeholder.
     */
    private ArrayList<Location> locations = new ArrayList<>();
    private CityPickerAdapter.OnCityClickListener listener;
    private EditText searchCity;
    /**
     * Debounce pair: the Handler delays the lookup runnable, and each text change removes any
     * pending one first.
     */
    private Handler timer;
    private Runnable runnable;
    /**
     * Static, so one LocationManager, taken from the first context passed to getLocationManager,
     * serves every instance of this fragment.
     */
    static LocationManager mLocationManager;

    /**
     * Debounce delay in milliseconds before a typed search is sent.
     */
    private final long TIME_DELAY = 1000;
    /**
     * Provider most recently found enabled by getLocationByProvider; getCurrentLocation and the
     * permission result read it instead of taking an argument.
     */
    private String mLocationProvider;

    /**
     * True from showLoader to hideLoader; onCityClick drops current-location taps while it is set.
     */
    private boolean mIsLoading = false;
    private RelativeLayout mLocationLoader = null;
    //endregion

    //region View Lifecycle
    public static CityPickerFragment newInstance() {
        CityPickerFragment fragment = new CityPickerFragment();
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.weather_city_picker, container);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        
        mRecyclerView =  view.findViewById(R.id.list);
        mLocationLoader = view.findViewById(R.id.rl_location_loader);

        mRecyclerView.setHasFixedSize(true);
        mLayoutManager = new LinearLayoutManager(getActivity());
        mRecyclerView.setLayoutManager(mLayoutManager);

        // Hides the keyboard when the list is touched; returning false lets the list still handle
        // the touch and scroll.
        mRecyclerView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(getView().getWindowToken(), 0);
                return false;
            }
        });

        searchCity = view.findViewById(R.id.searchCity);
        searchCity.requestFocus();
        InputMethodManager imgr = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        imgr.showSoftInput(searchCity, InputMethodManager.SHOW_IMPLICIT);

        searchCity.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Cancels any lookup still waiting, so only the last pause in typing triggers one;
                // timer is null-checked because it is created after this listener is attached.
                if (timer != null) {
                    timer.removeCallbacks(runnable);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Needs more than two characters, counted before trimming; for example, typing
                // "Cap" posts a lookup for one second later, and typing "e" within that second
                // cancels it and posts one for "Cape" instead.
                if (s.toString().length() > 2) {
                    timer.postDelayed(runnable, TIME_DELAY);
                }
            }
        });

        searchCity.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // The keyboard's search action also waits the same delay instead of loading at
                // once, and consumes the action even when the text is too short.
                if (actionId == EditorInfo.IME_ACTION_SEARCH)
                {
                    if (searchCity.getText().toString().length() > 2) {
                        timer.postDelayed(runnable, TIME_DELAY);
                    }
                    return true;
                }
                return false;
            }
        });

        // Created here, after the listeners, which only fire on later edits; the runnable reads
        // and trims the field's text at the moment it runs.
        timer = new Handler();
        runnable = new Runnable() {
            @Override
            public void run() {
                loadCities(searchCity.getText().toString().trim());
            }
        };

        // Placeholder first, so position 0 maps to the current-location row in the adapter,
        // followed by any locations saved earlier.
        locations.add(new Location(CityPickerAdapter.CURRENT_LOCATION_ITEMTYPE));
        if (WeatherUtils.getSelectedLocations(getContext()).size() > 0) {
            locations.addAll(WeatherUtils.getSelectedLocations(getContext()));
        }
        mAdapter = new CityPickerAdapter(getActivity(), locations, this);
        mRecyclerView.setAdapter(mAdapter);
    }

    private void loadCities(String value) {
        Call<ArrayList<Location>> call = WeatherApi.getInstance().getWeatherService().GetLocationCityList(value);

        call.enqueue(new Callback<ArrayList<Location>>() {
            @Override
            public void onResponse(Call<ArrayList<Location>> call, Response<ArrayList<Location>> response) {
                // A missing body leaves the current list as it is; otherwise the list is rebuilt
                // with the placeholder back at index 0.
                if (response == null || response.body() == null)
                    return;
                locations.clear();
                locations.add(new Location(CityPickerAdapter.CURRENT_LOCATION_ITEMTYPE));
                locations.addAll(response.body());
                mAdapter.notifyDataSetChanged();
            }

            @Override
            public void onFailure(Call<ArrayList<Location>> call, Throwable t) {
                // On failure the list is left unchanged and the error is only logged.
                Logger.error(TAG, t.getMessage(), t);
            }
        });
    }
    //endregion

    //region Adapter Binding and Events
    @Override
    public void onCityClick(Location city) {
        // With no listener set, the target fragment is cast and used, and the click is replayed
        // once with it in place.
        if (listener == null) {
            listener = (CityPickerAdapter.OnCityClickListener) getTargetFragment();
            onCityClick(city);
            return;
        }

        // A city row saves the choice and closes the dialog before telling the listener; the
        // current-location row instead starts a lookup from the passive provider, unless one is
        // already running.
        if (city.getItemType() == CityPickerAdapter.LOCATION_ITEMTYPE) {
            WeatherUtils.setSelectedLocation(getActivity(), city);
            dismiss();
            listener.onCityClick(city);
        } else if (city.getItemType() == CityPickerAdapter.CURRENT_LOCATION_ITEMTYPE) {
            if (mIsLoading) return;

            getLocationByProvider(LocationManager.PASSIVE_PROVIDER);
        }
    }

    public void setListener(CityPickerAdapter.OnCityClickListener listener) {
        this.listener = listener;
    }
    //endregion

    //region Location Handling
    public void getLocationByProvider(String provider) {
        if(getContext() == null) return;
        LocationManager lm = getLocationManager(getContext());

        // An enabled provider is remembered in mLocationProvider before any permission check, so a
        // later permission grant resumes with it.
        if (lm.isProviderEnabled(provider)) {
            mLocationProvider = provider;

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                String permission;

                // Only the network provider settles for coarse permission; passive and GPS ask for
                // fine.
                if (!LocationManager.NETWORK_PROVIDER.equals(provider)) {
                    permission = Manifest.permission.ACCESS_FINE_LOCATION;
                } else {
                    permission = Manifest.permission.ACCESS_COARSE_LOCATION;
                }

                if (ContextCompat.checkSelfPermission(getContext(), permission)
                        != PackageManager.PERMISSION_GRANTED) {
                    requestLocationPermission(permission);
                } else {
                    getCurrentLocation();
                }
            } else {
                getCurrentLocation();
            }
        } else {
            // Disabled providers walk a chain: passive tries network, a disabled network hides the
            // loader and offers a GPS retry, and a disabled GPS points the user to location
            // settings.
            if (LocationManager.PASSIVE_PROVIDER.equals(provider)) {
                getLocationByProvider(LocationManager.NETWORK_PROVIDER);
            } else if (LocationManager.NETWORK_PROVIDER.equals(provider)){
                hideLoader();

                displayGPSDialog();
            } else {
                displayLocationDisabledDialog();
            }
        }
    }

    public boolean checkActivity() {
        // Dialogs and permission requests need an attached activity; callers skip their work when
        // this returns false.
        if (getActivity() == null) {
            return false;
        }

        return true;
    }

    public void requestLocationPermission(String permission) {
        if (checkActivity()) {
            // Both branches request the permission; the toast is shown only when the system says
            // no rationale is due.
            if (ActivityCompat.shouldShowRequestPermissionRationale(getActivity(), permission)) {
                requestPermissions(new String[]{permission}, LOCATION_PERMISSION_REQUEST);
            } else {
                Toast.makeText(getContext(), "Skakel ligging aan in verstellings.", Toast.LENGTH_SHORT).show();
                requestPermissions(new String[]{permission}, LOCATION_PERMISSION_REQUEST);
            }
        }
    }

    public void displayGPSDialog(){
        if (checkActivity()) {
            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
            builder.setTitle(R.string.gps);
            builder.setMessage(getResources().getString(R.string.network_location_disabled));
            builder.setPositiveButton(getResources().getString(R.string.dialog_yes), new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int whichButton) {
                    // retry gps
                    getLocationByProvider(LocationManager.GPS_PROVIDER);
                }
            });
            builder.setNegativeButton(getResources().getString(R.string.dialog_no), null);
            builder.create().show();
        }
    }

    public void displayLocationDisabledDialog(){
        if (checkActivity()) {
            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
            builder.setTitle(R.string.gps);
            builder.setMessage(getResources().getString(R.string.location_needed_message));
            builder.setPositiveButton(getResources().getString(R.string.settings), new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int whichButton) {
                    // The activity is checked again because the button can be tapped after the
                    // fragment has detached.
                    if (getActivity() != null) {
                        getActivity().startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
                    }
                }
            });
            builder.setNegativeButton(getResources().getString(R.string.close), null);
            builder.create().show();
        }
    }

    public void getCurrentLocation() {
        // Needs a provider already chosen by getLocationByProvider; showLoader also sets
        // mIsLoading so repeat taps are ignored.
        if(getContext() == null || TextUtils.isEmpty(mLocationProvider)) return;
        
        try {
            showLoader();
            android.location.Location lastLocation = getLocationManager(getContext()).getLastKnownLocation(mLocationProvider);
            // A cached fix is turned into a city at once; if it is under 300000 ms (five minutes)
            // old nothing more is done, so a fix from two minutes ago ends here while one from ten
            // minutes ago also triggers a fresh request.
            if (lastLocation != null) {
                addLocationByCoordinates(lastLocation);

                if (System.currentTimeMillis() - lastLocation.getTime() < 300000) {
                    return;
                }
            }

            // Passive is never polled for a live fix; the chain moves to the network provider,
            // which repeats the enabled and permission checks.
            if (LocationManager.PASSIVE_PROVIDER.equals(mLocationProvider)) {
                getLocationByProvider(LocationManager.NETWORK_PROVIDER);
                return;
            }

            // GPS gets 30 s to report, any other provider 15 s.
            int timeout = LocationManager.GPS_PROVIDER.equals(mLocationProvider) ? 30000 : 15000;
            new LocationRequester(getLocationManager(getContext()), mLocationProvider, timeout, new LocationRequester.Callbacks() {
                @Override
                public void success(android.location.Location location) {
                    if (!isAdded())
                        return;

                    addLocationByCoordinates(location);
                }

                @Override
                public void timeout() {
                    // A GPS timeout is handled as an error, so it ends with error handling instead
                    // of another GPS offer.
                    if (LocationManager.GPS_PROVIDER.equals(mLocationProvider)) {
                        error();
                        return;
                    }

                    if (!isAdded())
                        return;

                    hideLoader();

                    // The GPS offer is made only when no cached fix was already sent for lookup.
                    if (lastLocation == null) {
                        displayGPSDialog();
                    }
                }

                @Override
                public void error() {
                    if (!isAdded())
                        return;

                    hideLoader();
                    // The error toast is skipped when a cached fix was already sent for lookup.
                    if (getContext() != null && lastLocation ==null) {
                        Toast.makeText(getContext(), getResources().getString(R.string.there_was_an_error), Toast.LENGTH_LONG).show();
                    }
                }
            }).invoke();
        } catch (Exception e) {
            // Any exception from the location calls is logged and the lookup stops.
            Log.e(TAG, "getCurrentLocation failed", e);
        }
    }

    /**
     * Sends the coordinates to the geo endpoint; while the fragment is still added, a returned
     * city is saved and passed to the listener, and the dialog is dismissed whether or not a city
     * came back.
     */
    public void addLocationByCoordinates(android.location.Location location) {
        double latitude = location.getLatitude();
        double longitude = location.getLongitude();

        Call<Location> call = WeatherApi.getInstance().getWeatherService().GetLocationWithGps(latitude, longitude);
        call.enqueue(new Callback<Location>() {
            @Override
            public void onResponse(Call<Location> call, Response<Location> response) {
                // Ignores responses that arrive after the fragment was removed.
                if (!isAdded()) return;

                Location city = response.body();
                if (city != null) {
                    WeatherUtils.setSelectedLocation(getActivity(), city);
                    listener.onCityClick(city);
                }

                dismiss();
            }

            @Override
            public void onFailure(Call<Location> call, Throwable t) {
                // A failed lookup also closes the dialog, with only a log entry.
                dismiss();
                Logger.error(TAG, t.getMessage(), t);
            }
        });
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            // Only one permission is requested per call, so the first result decides; on a grant
            // the lookup resumes with the provider stored in mLocationProvider.
            case LOCATION_PERMISSION_REQUEST: {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    getCurrentLocation();
                }

                return;
            }
        }
    }

    /**
     * Waits for a single location update from one provider, with a timeout posted on a Handler
     * bound to the creating thread's looper; whichever of success, timeout or error comes first is
     * delivered and the rest are dropped.
     */
    private static class LocationRequester {
        interface Callbacks {
            void success(final android.location.Location location);
            void timeout();
            void error();
        }
        private final Handler mHandler = new Handler();
        /**
         * Shadows the fragment's static field of the same name; it is set from the constructor
         * argument.
         */
        private final LocationManager mLocationManager;
        private final String mProvider;
        private final long mTimeout;
        private final Callbacks mCallbacks;
        /**
         * Set once any outcome is delivered; every path checks it inside a lock on the requester,
         * so a late update or timeout does nothing.
         */
        private boolean mTriggered;
        private final Runnable mTimeoutRunnable = new Runnable() {
            @Override
            public void run() {
                synchronized (LocationRequester.this) {
                    if (mTriggered) {
                        return;
                    }
                    mCallbacks.timeout();
                    mLocationManager.removeUpdates(mLocationListener);
                    Log.e(TAG, "Location request timed out");
                    mTriggered = true;
                }
            }
        };
        private final LocationListener mLocationListener = new LocationListener() {
            @Override
            public void onLocationChanged(android.location.Location location) {
                synchronized (LocationRequester.this) {
                    if (mTriggered) {
                        return;
                    }
                    mCallbacks.success(location);
                    mHandler.removeCallbacks(mTimeoutRunnable);
                    mTriggered = true;
                    mLocationManager.removeUpdates(mLocationListener);
                }
            }

            @Override
            public void onStatusChanged(String provider, int status, Bundle extras) {
                synchronized (LocationRequester.this) {
                    if (mTriggered) {
                        return;
                    }

                    // Only the out-of-service and temporarily-unavailable statuses end the request
                    // as an error; an available status keeps waiting.
                    if (status == LocationProvider.OUT_OF_SERVICE
                            || status == LocationProvider.TEMPORARILY_UNAVAILABLE) {
                        mCallbacks.error();
                        mHandler.removeCallbacks(mTimeoutRunnable);
                        mTriggered = true;
                        mLocationManager.removeUpdates(mLocationListener);
                    }
                }
            }

            @Override
            public void onProviderEnabled(String provider) {}

            @Override
            public void onProviderDisabled(String provider) {}
        };

        private LocationRequester(LocationManager locationManager, String provider, long timeout, Callbacks callbacks) {
            mLocationManager = locationManager;
            mProvider = provider;
            mTimeout = timeout;
            mCallbacks = callbacks;
        }

        public void invoke() {
            // Asks for updates at most every 100 ms and after 1 m of movement; only the first one
            // is used.
            mLocationManager.requestLocationUpdates(mProvider, 100, 1, mLocationListener);
            mHandler.postDelayed(mTimeoutRunnable, mTimeout);
        }
    }

    /**
     * Creates the manager on first use and reuses it afterwards, whichever context later calls
     * pass.
     */
    private static LocationManager getLocationManager(Context context) {
        if (mLocationManager == null) {
            mLocationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        }
        return mLocationManager;
    }
    //endregion

    //region location loader
    private void showLoader () {
        // The flag is updated even when detached; only the view change needs the fragment added
        // and the loader view found.
        mIsLoading = true;
        if (!isAdded()) return;

        if (mLocationLoader != null && mLocationLoader.getVisibility() != View.VISIBLE) {
            mLocationLoader.setVisibility(View.VISIBLE);
        }
    }

    private void hideLoader() {
        mIsLoading = false;
        if (!isAdded()) return;

        if (mLocationLoader != null && mLocationLoader.getVisibility() != View.GONE) {
            mLocationLoader.setVisibility(View.GONE);
        }
    }
    //endregion
}
