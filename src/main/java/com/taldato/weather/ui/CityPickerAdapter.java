/*
 * Backs the city picker list. Row 0 is a current-location row with its own layout, and every other
 * row shows a city name followed by a comma, its country, and a check icon when its id matches the
 * first saved selected location. Taps on either kind of row pass that row's Location to the
 * OnCityClickListener, and the caller decides what its item type means.
 */
package com.taldato.weather.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.taldato.weather.R;
import com.taldato.weather.models.Location;
import com.taldato.weather.utils.WeatherUtils;

import java.util.ArrayList;

public class CityPickerAdapter extends RecyclerView.Adapter {
    //region Constants
    public static final int LOCATION_ITEMTYPE = 1;
    /**
     * Item types for the two row layouts; getItemViewType gives CURRENT_LOCATION_ITEMTYPE only to
     * position 0, and CityPickerFragment also stores these values on Location objects to tell rows
     * apart on click.
     */
    public static final int CURRENT_LOCATION_ITEMTYPE = 5;
    // endregion

    //region Properties
    private Context context;
    /**
     * The caller's own list, kept by reference, so the caller's edits show up once it notifies the
     * adapter.
     */
    private ArrayList<Location> mDataset;
    private OnCityClickListener listener;
    //endregion

    //region Adapter View Holders
    public static class ViewHolder extends RecyclerView.ViewHolder {
        public TextView textViewLocation;
        public TextView textViewCountry;
        private ImageView imageViewSelectedLocation;
        private LinearLayout locationLayout;

        public ViewHolder(View v) {
            super(v);
            textViewLocation = v.findViewById(R.id.textLocation);
            textViewCountry = v.findViewById(R.id.textViewCountry);
            imageViewSelectedLocation = v.findViewById(R.id.imageLocationSelected);
            locationLayout = v.findViewById(R.id.locationLayout);
        }
    }

    public static class ViewHolderLocation extends RecyclerView.ViewHolder {
        ConstraintLayout currentLocation;

        public ViewHolderLocation(View v) {
            super(v);
            currentLocation = v.findViewById(R.id.currentLocation);
        }
    }
    // endregion


    //region Constructors
    public CityPickerAdapter(Context context, ArrayList<Location> myDataset, OnCityClickListener listener) {
        mDataset = myDataset;
        this.listener = listener;
        this.context = context;
    }
    //endregion

    //region View Holder
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent,
                                                      int viewType) {
        View v;
        // Any view type other than LOCATION_ITEMTYPE gets the current-location layout and holder;
        // onBindViewHolder relies on this pairing when it casts.
        if (viewType == LOCATION_ITEMTYPE) {
            v = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.li_text_weather, parent, false);
            ViewHolder vh = new ViewHolder(v);
            return vh;
        } else {
            v = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.li_icon_tect_location_weather, parent, false);
            ViewHolderLocation vh = new ViewHolderLocation(v);
            return vh;
        }

    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        Location location = mDataset.get(position);
        if (holder.getItemViewType() == LOCATION_ITEMTYPE) {
         ViewHolder viewHolder = (ViewHolder) holder;
            viewHolder.textViewLocation.setText(String.format("%s, ", location.getName()));
            viewHolder.textViewCountry.setText(location.getCountry());

            // Only the first saved selected location is compared, and it is fetched again for each
            // bound row; when nothing is saved the icon's visibility is not touched.
            if (WeatherUtils.getSelectedLocations(context).size() > 0) {
                String id = WeatherUtils.getSelectedLocations(context).get(0).getId();

                if (location.getId().equals(id)) {
                    viewHolder.imageViewSelectedLocation.setVisibility(View.VISIBLE);
                } else {
                    viewHolder.imageViewSelectedLocation.setVisibility(View.GONE);
                }
            }


            // The click handler captures this row's Location, so a recycled view is given a new
            // handler with its new Location on each bind.
            viewHolder.locationLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onCityClick(location);
                }
            });
        } else {
            // The current-location row shows nothing from its Location; a tap hands back the
            // placeholder at position 0, whose item type tells the fragment to start a location
            // lookup.
            ViewHolderLocation viewHolderLocation = (ViewHolderLocation) holder;
            viewHolderLocation.currentLocation.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onCityClick(location);
                }
            });
        }
    }
    // endregion

    //region RecyclerView Events
    @Override
    public int getItemCount() {
        return mDataset.size();
    }

    @Override
    public int getItemViewType(int position) {
            // Position 0 is always the current-location row, whatever the list holds there, so
            // callers keep a placeholder at index 0; every later position is a city row.
            if (position == 0)  return CURRENT_LOCATION_ITEMTYPE;
            else return LOCATION_ITEMTYPE;
    }
    // endregion


    //region Helpers
    public interface OnCityClickListener {
        void onCityClick(Location location);
    }
    //endregion
}
