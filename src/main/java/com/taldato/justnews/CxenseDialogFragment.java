/*
 * Shows a one-step prompt that collects one of three profile values (email, birthday or gender)
 * and posts them to a remote API. Each new instance loads saved answers and the current step from
 * AppPreferences. onCreateView may advance the step, inflates the matching layout and wires the
 * shared send and close buttons. The per-step listeners fill the email, birthday and gender fields
 * and enable send. sendInfo posts all three; on success it saves the step's answer and leaves
 * through dismissDialog, which also reports to CxenseDialogHandler.
 */
package com.taldato.justnews;

import android.app.Dialog;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.Patterns;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentTransaction;

import com.google.android.material.textfield.TextInputEditText;
import com.taldato.preferences.AppPreferences;
import com.taldato.rest.ApiImpl;
import com.taldato.rest.model.CxenseDialogPost;
import com.taldato.rest.model.CxenseDialogPostResponse;
import com.taldato.ui.widgets.InlineDateFields;

import org.joda.time.DateTime;
import org.joda.time.format.DateTimeFormatter;
import org.joda.time.format.ISODateTimeFormat;

import java.io.IOException;
import java.util.Arrays;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class CxenseDialogFragment extends DialogFragment {
    /**
     * The first three keys serve both as step names in activeDialog and as the AppPreferences keys
     * each answer is saved under, so the field initializers below find a saved answer again.
     */
    public static final String BIRTHDAY = "birthday";
    public static final String EMAIL = "email";
    public static final String GENDER = "gender";
    public static final String ACTIVE_DIALOG = "activeDialog";
    /**
     * These two values tell CxenseWebViewDialogFragment which document to show.
     */
    public static final String TERMS_OF_USE = "termsOfUse";
    public static final String PRIVACY_POLICY = "privacyPolicy";
    private TextInputEditText editText;
    /**
     * Read once when the instance is constructed, so a fragment sees only answers saved before it
     * was created; activeDialog falls back to EMAIL when no step was stored.
     */
    private String email = AppPreferences.getInstance().getString(EMAIL, null);
    private String birthday = AppPreferences.getInstance().getString(BIRTHDAY, null);
    private String gender = AppPreferences.getInstance().getString(GENDER, null);
    private String activeDialog = AppPreferences.getInstance().getString(ACTIVE_DIALOG, EMAIL);
    private ProgressBar progressBar;
    private Button sendButton;
    private ImageButton closeDialogButton;
    private Animation enteringAnimation;
    private Animation leavingAnimation;
    /**
     * Root panel the entering and leaving animations run on; dismissDialog needs it and
     * leavingAnimation to have been set by onCreateView.
     */
    LinearLayout cxenseDialog;

    public static CxenseDialogFragment newInstance()
    {
        Bundle args= new Bundle();
        CxenseDialogFragment f= new CxenseDialogFragment();
        f.setArguments(args);
        return f;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        View inflatedView = null;
        // The step is reconsidered only when an email value is stored, and it moves at most one
        // step per view creation.
        if(email!= null) updateActiveDialog();

        // A step value that matches none of the three cases leaves inflatedView null, so the
        // shared wiring below is skipped and null is returned.
        switch (activeDialog) {
            case EMAIL: inflatedView = initEmailDialog(inflater, container);
                break;
            case GENDER: inflatedView = initGenderDialog(inflater, container);
                break;
            case BIRTHDAY: inflatedView = initBirthdayDialog(inflater, container);
                break;
        }

        if(inflatedView != null) {
            // All three layouts must contain these ids, because the same lookups run whichever one
            // was inflated.
            sendButton = inflatedView.findViewById(R.id.send_button);
            progressBar = inflatedView.findViewById(R.id.progress_bar);
            closeDialogButton = inflatedView.findViewById(R.id.close_dialog);
            cxenseDialog = inflatedView.findViewById(R.id.cxense_dialog);
            enteringAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.slide_down);
            leavingAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.slide_up);

            sendButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    switch (activeDialog)
                    {
                        case EMAIL:
                            // The field is overwritten with the typed text before validation, so a
                            // valid address reaches the post body built in sendInfo; an invalid
                            // one only shows the error and sends nothing.
                            email = editText.getText().toString();
                            if(Patterns.EMAIL_ADDRESS.matcher(email).matches())
                            sendInfo(email);
                            else
                            editText.setError(getResources().getString(R.string.cxense_dialog_email_error));
                            break;
                        case BIRTHDAY:
                            // Birthday and gender are sent as their listeners last stored them;
                            // those listeners enable send when they store a value.
                            sendInfo(birthday);
                            break;
                        case GENDER:
                            sendInfo(gender);
                            break;
                    }
                }
            });

            closeDialogButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                   // true marks a user close, which raises the persisted close count in
                   // CxenseDialogHandler.
                   dismissDialog(true);
                }
            });

            cxenseDialog.startAnimation(enteringAnimation);
        }
        return inflatedView;
    }

    /**
     * The handler's showing flag is cleared and the close count updated at once, but the fragment
     * is removed only when the leaving animation ends. Passing true increments the count; false
     * resets it to zero.
     */
    private void dismissDialog(boolean userFault)
    {
        CxenseDialogHandler
                .getInstance()
                .setShowing(false)
                .updateDismissCounter(userFault);

        leavingAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {}

            @Override
            public void onAnimationEnd(Animation animation) {
                dismiss();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {}
        });
        cxenseDialog.startAnimation(leavingAnimation);
    }

    private View initEmailDialog(final LayoutInflater inflater, final ViewGroup container)
    {
        View emailDialog = inflater.inflate(R.layout.cxense_email, container, false);
        editText = emailDialog.findViewById(R.id.email);
        TextView label = emailDialog.findViewById(R.id.label);
        CheckBox checkBox = emailDialog.findViewById(R.id.checkBox);
        // sendButton is assigned in onCreateView after this method returns; the listener reads it
        // only on a tap, by which time it is set. Unchecking disables send again.
        checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                sendButton.setEnabled(b);
            }
        });

        String termsAndConditionsStr = getResources().getString(R.string.cxense_dialog_email_terms_and_conditions);

        SpannableString termsAndCondition = new SpannableString(termsAndConditionsStr);
        String termsTxt =getResources().getString(R.string.cxense_dialog_terms);
        String privacyPolicyTxt = getResources().getString(R.string.cxense_dialog_privacy_policy);
        // Both link texts must occur verbatim inside the combined text; only the first occurrence
        // of each gets a span, covering the found index through the index plus its length.
        int termsIndex = termsAndConditionsStr.indexOf(termsTxt);
        int privacyPolicyIndex = termsAndConditionsStr.indexOf(privacyPolicyTxt);

        ClickableSpan termsClickableSpan = new ClickableSpan() {
            @Override
            public void onClick(View view) {
                openWebviewDialog(TERMS_OF_USE);
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                // The link styling is changed to black with no underline, so the links look like
                // the surrounding text.
                super.updateDrawState(ds);
                ds.setUnderlineText(false);
                ds.setColor(ContextCompat.getColor(getContext(), R.color.black));
            }
        };

        ClickableSpan privacyPolicyClickableSpan = new ClickableSpan() {
            @Override
            public void onClick(View view) {
                openWebviewDialog(PRIVACY_POLICY);
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                ds.setUnderlineText(false);
                ds.setColor(ContextCompat.getColor(getContext(), R.color.black));
            }
        };

        termsAndCondition.setSpan(termsClickableSpan, termsIndex, termsIndex + termsTxt.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        termsAndCondition.setSpan(privacyPolicyClickableSpan, privacyPolicyIndex, privacyPolicyIndex + privacyPolicyTxt.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        label.setText(termsAndCondition);
        // LinkMovementMethod routes taps on the text to the ClickableSpan onClick methods.
        label.setMovementMethod(LinkMovementMethod.getInstance());
        return emailDialog;
    }

    /**
     * Adds the document viewer over the activity's content view with a back-stack entry, so Back
     * removes it again.
     */
    private void openWebviewDialog(String type)
    {
        CxenseWebViewDialogFragment newFragment = CxenseWebViewDialogFragment.newInstance(type);
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
        transaction.add(android.R.id.content, newFragment).addToBackStack(null).commit();
    }

    private View initBirthdayDialog(final LayoutInflater inflater, final ViewGroup container)
    {
        View birthdayDialog = inflater.inflate(R.layout.cxense_birthday, container, false);
        InlineDateFields inlineDateFields = birthdayDialog.findViewById(R.id.inlineDateFields);
        inlineDateFields.setOnCompleteListener(new InlineDateFields.OnCompleteListener() {
            @Override
            public void onCompleteListener(int day, int month, int year, boolean successful) {
                // Only the date of the current moment is replaced, so the time of day and default
                // zone remain. Example: 3, 7, 1990 at 14:05:09.123 in a +02:00 zone prints
                // 1990-07-03T14:05:09.123+02:00. An incomplete entry disables send but keeps any
                // earlier birthday value.
                if(successful) {
                    DateTime dateTime = new DateTime().withDate(year, month, day);
                    DateTimeFormatter formatter = ISODateTimeFormat.dateTime();
                    birthday = formatter.print(dateTime);
                    sendButton.setEnabled(true);
                }
                else
                    sendButton.setEnabled(false);
            }
        });
        return birthdayDialog;
    }

    private View initGenderDialog(final LayoutInflater inflater, final ViewGroup container)
    {
        View genderDialog = inflater.inflate(R.layout.cxense_gender, container, false);
        final RadioGroup radioGroup = genderDialog.findViewById(R.id.gender);
        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int i) {
                // The value sent is the checked button's tag, not its label or id, so each radio
                // button in the layout needs a tag.
                gender = genderDialog.findViewById(i).getTag().toString();
                sendButton.setEnabled(true);
            }
        });
        return genderDialog;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        // Window features must be requested before the dialog gets its content, which is why the
        // title is removed here.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        return dialog;
    }

    /**
     * The post carries all three current values. activeInfo is saved under the active step's key
     * only once a successful response arrives.
     */
    void sendInfo(String activeInfo){
        // The label is cleared and the progress bar shown while the request runs; onFailure
        // restores the label.
        sendButton.setText("");
        progressBar.setVisibility(View.VISIBLE);

        CxenseDialogPost body = new CxenseDialogPost(this.getContext(), email, birthday, gender);
        Call<CxenseDialogPostResponse> call = ApiImpl.getCxenseDialogApi().postInfo(body);
        call.enqueue(new Callback<CxenseDialogPostResponse>() {
            @Override
            public void onResponse(Call<CxenseDialogPostResponse> call, Response<CxenseDialogPostResponse> response) {
                // Retrofit calls this for any HTTP response, whatever its status code; an error
                // status is handled as a failure.
                if (!response.isSuccessful()) {
                    onFailure(call, new IOException("HTTP " + response.code()));
                    return;
                }
                AppPreferences.getInstance().put(activeDialog, activeInfo);
                // Closed or left meanwhile: the answer is kept, and nothing is shown.
                if (!isAdded()) return;
                dismissDialog(false);
                Toast.makeText(getContext(), getResources().getString(R.string.cxense_dialog_thank_you), Toast.LENGTH_LONG).show();
            }

            @Override
            public void onFailure(Call<CxenseDialogPostResponse> call, Throwable t) {
                // On a network failure or an error status the dialog stays open and the button gets
                // its label back, so send can be tried again.
                if (!isAdded()) return;
                progressBar.setVisibility(View.GONE);
                sendButton.setText(getResources().getString(R.string.cxense_dialog_send));
            }
        });
    }

    public void updateActiveDialog()
    {
        // Each case moves at most one step and saves the new step under ACTIVE_DIALOG as well as
        // in the field; null and empty count alike as missing. EMAIL goes to BIRTHDAY once an
        // email exists, BIRTHDAY to GENDER while gender is missing, and GENDER to BIRTHDAY while
        // birthday is missing.
        switch (activeDialog)
        {
            case GENDER:
                if(TextUtils.equals(birthday, null) || TextUtils.equals(birthday, ""))
                {
                    AppPreferences.getInstance().put(ACTIVE_DIALOG, BIRTHDAY);
                    activeDialog = BIRTHDAY;
                }
                break;
            case EMAIL:
                if(!(TextUtils.equals(email, null) || TextUtils.equals(email, "")))
                {
                    AppPreferences.getInstance().put(ACTIVE_DIALOG, BIRTHDAY);
                    activeDialog = BIRTHDAY;
                }
                break;
            case BIRTHDAY:
                if(TextUtils.equals(gender, null) || TextUtils.equals(gender, ""))
                {
                    AppPreferences.getInstance().put(ACTIVE_DIALOG, GENDER);
                    activeDialog = GENDER;
                }
                break;
            default:
                break;
        }
    }

    /**
     * Returns true if any argument is null or has length zero; with no arguments it returns false.
     */
    public static boolean isAnyNullOrEmpty(String ...strings) {
        return Arrays.asList(strings).stream().anyMatch(o -> o == null || o.isEmpty());
    }

    /**
     * Uses the values loaded at construction plus any set in this instance; CxenseDialogHandler
     * calls it on a fresh instance to decide whether to show the prompt at all.
     */
    public boolean isAllInfoCollected()
    {
        return !isAnyNullOrEmpty(email, birthday, gender);
    }
}
