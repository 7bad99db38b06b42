/*
 * Drives the upload page of the video wizard. Once the view exists, it finds its progress and
 * status views. initFragment then resets those views and hands the wizard's bundle to
 * FireBaseService, whose callback updates the bar, the percentage and the text. The listener comes
 * from the host activity in onAttach and is cleared in onDetach; the bundle, the back step and the
 * success step all go through it. initFragment must run after onViewCreated and while the fragment
 * is attached, because it uses both the views and the listener.
 */
package com.taldato.ugc.ui.fragments;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.taldato.ugc.R;
import com.taldato.ugc.interfaces.OnFragmentInteractionListener;
import com.taldato.ugc.services.FireBaseService;
import com.taldato.ugc.services.IFireBaseCallback;

/**
 * Last wizard page: uploads the video with the details collected on the pages before and shows the
 * progress. UgcWizard calls initFragment when the page is selected.
 */
public class SelectionUploadFragment extends Fragment {

    private OnFragmentInteractionListener mListener;
    private ProgressBar progressBar;
    private TextView percentage;
    private TextView status;
    private ImageView complete;
    private Button backButton;

    public SelectionUploadFragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_selection_upload, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        progressBar = view.findViewById(R.id.upload_progress);
        percentage = view.findViewById(R.id.upload_percentage);
        status = view.findViewById(R.id.upload_status);
        complete = view.findViewById(R.id.complete);
        backButton = view.findViewById(R.id.prev_button);
        // The back button returns to the previous wizard page and stays hidden until an upload
        // fails.
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mListener.prev();
            }
        });
    }

    /**
     * Starts the upload of the bundle's video. On success the wizard is told, so its close button
     * just finishes; on failure the message is shown with a button back to the details page, from
     * where the next button uploads again.
     */
    public void initFragment() {
        // Each run starts from a clean state, so a retry after a failure shows no old progress,
        // tick or back button.
        progressBar.setProgress(0);
        progressBar.setVisibility(View.VISIBLE);
        percentage.setText("0%");
        percentage.setVisibility(View.VISIBLE);
        complete.setVisibility(View.GONE);
        backButton.setVisibility(View.GONE);
        status.setText("Jou video word opgelaai…");

        FireBaseService.getInstance().uploadVideo(getActivity(), mListener.getBundle(), new IFireBaseCallback.VideoStoreResponse() {
            @Override
            public void onSuccess(String firebaseUrl) {
                progressBar.setVisibility(View.GONE);
                percentage.setVisibility(View.GONE);
                complete.setVisibility(View.VISIBLE);
                status.setText("Jou video is opgelaai. Dankie!");
                mListener.onSuccess();
            }

            @Override
            public void onFail(String message) {
                // A null message leaves just the fixed text, and the progress bar stays visible at
                // its last value.
                status.setText("Die video kon nie opgelaai word nie. " + (message != null ? message : ""));
                backButton.setVisibility(View.VISIBLE);
            }

            @Override
            public void onProgress(double prog) {
                // prog is truncated to int, so 42.9 shows as 42 on the bar and as "42%".
                progressBar.setProgress((int) prog);
                percentage.setText((int) prog + "%");
            }
        });
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The check throws at attach time when the host lacks the listener interface, so the rest
        // of the fragment can use mListener without checking its type.
        if (context instanceof OnFragmentInteractionListener) {
            mListener = (OnFragmentInteractionListener) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
    }
}
