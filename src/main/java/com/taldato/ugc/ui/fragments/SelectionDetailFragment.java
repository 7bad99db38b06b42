/*
 * Receives a video path through an EventBus event, shows its thumbnail, starts background
 * compression and advances the wizard at once. When compression completes, the compressed path is
 * stored, shown in the VideoView and the Next button is re-enabled. The form collects title,
 * description and contact details, with the contact fields prefilled from UGCPreferences. Next
 * validates every field, saves the contact details back, passes a map with the compressed path to
 * the activity's UgcWizard and calls the listener's next. The host activity must implement
 * OnFragmentInteractionListener and contain a UgcWizard with id ugc_wizard.
 */
package com.taldato.ugc.ui.fragments;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.util.Patterns;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.Toast;

import androidx.appcompat.widget.SwitchCompat;
import androidx.fragment.app.Fragment;

import com.google.android.material.textfield.TextInputEditText;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.taldato.ugc.R;
import com.taldato.ugc.compression.CompressAsync;
import com.taldato.ugc.compression.CompressResults;
import com.taldato.ugc.compression.ICompressListener;
import com.taldato.ugc.interfaces.MessageEvent;
import com.taldato.ugc.interfaces.OnFragmentInteractionListener;
import com.taldato.ugc.ui.views.UgcWizard;
import com.taldato.ugc.ui.views.VideoView;
import com.taldato.ugc.utils.UGCPreferences;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * A simple {@link Fragment} subclass.
 * Use the {@link SelectionDetailFragment#newInstance} factory method to
 * create an instance of this fragment.
 */
public class SelectionDetailFragment extends Fragment {

    /**
     * Screen name reported to Firebase Analytics from onResume.
     */
    private static final String UPLOADER_DETAIL_SCREEN = "uploader_detail_screen";

    /**
     * The arguments bundle is empty; instances built through CustomFragmentPagerEnum use the
     * no-argument constructor and get no arguments at all.
     */
    public static SelectionDetailFragment newInstance() {
        SelectionDetailFragment fragment = new SelectionDetailFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Path from the latest MessageEvent, before compression.
     */
    private String videoUrl;
    private Button nextButton;
    private UgcWizard ugcWizard;
    private OnFragmentInteractionListener mListener;
    /**
     * Current compression task, kept so that a new video cancels the earlier run.
     */
    private CompressAsync compressAsync;
    private VideoView videoView;
    /**
     * Stays null until a compression completes; this, not videoUrl, is the path sent on Next.
     */
    private String compressedFilePath;
    /**
     * Start time in whole seconds, set in onStart and subtracted in onComplete; for example, a
     * start of 1000 and an end of 1042 log a duration of 42.
     */
    public long startTime;

    public SelectionDetailFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Starts as false so onResume skips analytics until the pager sets the hint true for the
        // primary page.
        setUserVisibleHint(false);
        // Registration lasts until onDestroy. onEvent uses videoView and nextButton, which are
        // only set in onViewCreated.
        EventBus.getDefault().register(this);
        // Pans the window rather than resizing it, so the focused input stays above the keyboard.
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_selection_detail, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        videoView = view.findViewById(R.id.videoView);
        final TextInputEditText videoTitle =  view.findViewById(R.id.video_title);
        final TextInputEditText videoDescription =  view.findViewById(R.id.video_description);
        final TextInputEditText userName =  view.findViewById(R.id.user_name);
        final TextInputEditText userEmail =  view.findViewById(R.id.user_email);
        final TextInputEditText userNumber =  view.findViewById(R.id.user_number);
        final SwitchCompat firstSwitch = view.findViewById(R.id.switch1);
        final SwitchCompat secondSwitch = view.findViewById(R.id.switch2);

        // Found in the activity rather than in this fragment's view, since the wizard sits outside
        // the page.
        ugcWizard = getActivity().findViewById(R.id.ugc_wizard);
        // Prefills with values saved by an earlier valid Next; a null preference shows an empty
        // field.
        userName.setText(UGCPreferences.getInstance(getContext()).getString("USER_NAME", null));
        userEmail.setText(UGCPreferences.getInstance(getContext()).getString("EMAIL", null));
        userNumber.setText(UGCPreferences.getInstance(getContext()).getString("PHONE_NUMBER", null));
        nextButton = view.findViewById(R.id.next_button);
        Button prevButton = view.findViewById(R.id.prev_button);
        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Every check runs rather than stopping at the first failure, so each invalid
                // field shows its error at the same time.
                boolean isValid = true;
                if(videoTitle.getText().toString().isEmpty()){
                    videoTitle.setError("Jou video se titel is verpligtend");
                    isValid = false;
                }

                if(videoDescription.getText().toString().isEmpty()){
                    videoDescription.setError("Jou video se beskrywing is verpligtend");
                    isValid = false;
                }

                if(userName.getText().toString().isEmpty()){
                    userName.setError("Jou naam en van is verpligtend");
                    isValid = false;
                }

                if(userEmail.getText().toString().isEmpty()){
                    userEmail.setError("Nie 'n geldige e-posadres nie");
                    isValid = false;
                }

                if(!Patterns.EMAIL_ADDRESS.matcher(userEmail.getText().toString().trim()).matches()){
                    userEmail.setError("Nie 'n geldige e-posadres nie");
                    isValid = false;
                }

                // Both switches must be on; their listeners below clear the error as soon as they
                // are switched on.
                if(!firstSwitch.isChecked()){
                    firstSwitch.setError("Voorwaardes moet aanvaar word");
                    isValid = false;
                }

                if(!secondSwitch.isChecked()){
                    secondSwitch.setError("Voorwaardes moet aanvaar word");
                    isValid = false;
                }

                if(isValid){
                    // These keys are what UgcWizard receives; "videoUrl" is null if no compression
                    // has completed yet.
                    Map<String, String> bundle = new HashMap<>();
                    bundle.put("videoTitle", videoTitle.getText().toString().trim());
                    bundle.put("videoDescription", videoDescription.getText().toString().trim());
                    bundle.put("videoUrl", compressedFilePath);
                    bundle.put("userName", userName.getText().toString().trim());
                    UGCPreferences.getInstance().put("USER_NAME", userName.getText().toString().trim());
                    bundle.put("userEmail", userEmail.getText().toString().trim());
                    UGCPreferences.getInstance().put("EMAIL", userEmail.getText().toString().trim());
                    bundle.put("userNumber", userNumber.getText().toString().trim());
                    UGCPreferences.getInstance().put("PHONE_NUMBER", userNumber.getText().toString().trim());
                    // The wizard gets the data before next is called, so the following page can
                    // read it.
                    ugcWizard.setBundle(bundle);
                    mListener.next();
                }
            }
        });

        firstSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if(isChecked){
                    firstSwitch.setError(null);
                }
            }
        });

        secondSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if(isChecked){
                    secondSwitch.setError(null);
                }
            }
        });

        prevButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mListener.prev();
            }
        });
    }

    /**
     * Disables Next until onComplete re-enables it, and cancels any earlier task before starting a
     * new one for this path.
     */
    private void compressVideo(String filePath) {
        nextButton.setEnabled(false);
        if (compressAsync != null) {
            compressAsync.cancel(true);
        }
        compressAsync = new CompressAsync(getContext(), filePath, new ICompressListener() {
            @Override
            public void onStart() {
                startTime = System.currentTimeMillis() / 1000;
                Log.d("COMP_COMP_STARTED", String.valueOf(startTime));
            }

            @Override
            public void onComplete(CompressResults results) {
                long endTime = System.currentTimeMillis() / 1000;
                long duration = endTime - startTime;
                Log.d("COMP_DURATION", String.valueOf(duration));
                // This result path replaces the original in the preview and becomes the value sent
                // on Next.
                compressedFilePath = results.newFilePath;
                videoView.setVideoUrl(compressedFilePath);
                nextButton.setEnabled(true);
                videoView.setVideoDetails(compressedFilePath, false);

            }

            @Override
            public void onError(CompressResults results) {
                // The error path only logs and shows a toast.
                Log.d("COMP_ERROR", results.errorMessage);
                Toast.makeText(nextButton.getContext(), R.string.there_was_an_error, Toast.LENGTH_LONG).show();
            }
        });
        compressAsync.execute();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Fails fast at attach time, so the later next and prev calls can cast-free use mListener.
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
        // Cleared so a detached fragment holds no reference to its activity.
        mListener = null;
    }

    /**
     * Runs on the main thread because it updates views. event.message is used as the video path:
     * the thumbnail comes from the original file, compression starts, and the wizard advances
     * without waiting for compression to finish.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(MessageEvent event) {
        videoUrl = event.message;
        videoView.initThumbnail(videoUrl);
        compressVideo(videoUrl);
        mListener.next();

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Paired with the registration in onCreate, so events still reach this fragment while its
        // view is destroyed and recreated.
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Neighbouring pager pages are also resumed, so only the page whose visible hint is true
        // reports its screen.
        if (this.getUserVisibleHint()) {
            FirebaseAnalytics firebaseAnalytics = FirebaseAnalytics.getInstance(getActivity());
            firebaseAnalytics.setCurrentScreen(getActivity(), UPLOADER_DETAIL_SCREEN, null);
        }
    }

}
