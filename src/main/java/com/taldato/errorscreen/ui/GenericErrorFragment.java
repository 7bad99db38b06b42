/*
 * Builds the error view from an ErrorScreen carried in the fragment's arguments. newInstance
 * stores it as a Parcelable, and onCreateView reads it back, resolves its colour ids and wires the
 * button to the screen's IGenericError.
 */
package com.taldato.errorscreen.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.taldato.errorscreen.ErrorScreen;
import com.taldato.errorscreen.R;

/**
 * Full-screen error: icon, title, message and a button on the screen's background colour. The
 * button shows only when the screen has an IGenericError to call.
 */
public class GenericErrorFragment extends Fragment {

    /**
     * newInstance stores the screen under this key and onCreateView reads it back, so both must
     * use the same key.
     */
    private static final String ERROR_SCREEN_KEY = "error_screen";

    /**
     * The screen goes into the arguments rather than a field, so a fragment the system recreates
     * through the no-argument constructor still gets its screen back.
     */
    public static GenericErrorFragment newInstance(ErrorScreen errorScreen) {
        GenericErrorFragment fragment = new GenericErrorFragment();
        Bundle args = new Bundle();
        args.putParcelable(ERROR_SCREEN_KEY, errorScreen);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the FragmentManager adds the view to the container itself.
        View view = inflater.inflate(R.layout.fragment_generic_error, container, false);
        // Final so the click listener below can reach it.
        final ErrorScreen errorScreen = getArguments().getParcelable(ERROR_SCREEN_KEY);

        // Colours are resource ids, so they are resolved here.
        int textColor = ContextCompat.getColor(getContext(), errorScreen.getTxtColor());
        view.setBackgroundColor(ContextCompat.getColor(getContext(), errorScreen.getBackgroundColor()));

        ImageView icon = view.findViewById(R.id.error_icon);
        icon.setImageResource(errorScreen.getIcon());

        TextView title = view.findViewById(R.id.error_title);
        title.setText(errorScreen.getTitle());
        title.setTextColor(textColor);

        TextView message = view.findViewById(R.id.error_message);
        message.setText(errorScreen.getMessage());
        message.setTextColor(textColor);

        TextView button = view.findViewById(R.id.error_button);
        if (errorScreen.getiGenericError() != null) {
            button.setText(errorScreen.getBtnText());
            button.setTextColor(textColor);
            // The button's icon goes on the left; 0 leaves the top, right and bottom without a
            // drawable.
            button.setCompoundDrawablesWithIntrinsicBounds(errorScreen.getBtnIcon(), 0, 0, 0);
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The callback is read from the screen at tap time, not when the view is
                    // built.
                    errorScreen.getiGenericError().onRetry();
                }
            });
        } else {
            // GONE rather than INVISIBLE, so the hidden button takes no space in the layout.
            button.setVisibility(View.GONE);
        }
        return view;
    }
}
