/*
 * Collects a feedback form, checks it on the phone and posts it with Retrofit. submitFeedback
 * validates both fields, swaps the send button for a progress bar and enqueues the call. The
 * callback then either thanks the user and closes the screen, or restores the button through
 * showSendError. setSending keeps the two views in step, showing one while the other is hidden.
 */
package com.taldato.justnews;

import android.os.Bundle;
import android.util.Patterns;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;

import com.google.android.material.textfield.TextInputEditText;
import com.taldato.rest.ApiImpl;
import com.taldato.rest.model.FeedbackFormPost;
import com.taldato.rest.model.FeedbackFormPostResponse;
import com.taldato.util.Logger;
import com.taldato.util.StringUtils;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Feedback form: email, category and message, posted to v1/feedback/. The name, app and device
 * details are added by FeedbackFormPost.
 */
public class FeedbackActivity extends BaseActivity {

    /**
     * Log tag for the debug and error messages below.
     */
    private static final String TAG = "FeedbackActivity";

    /**
     * Looked up in onCreate and used by submitFeedback and setSending, so neither may run before
     * onCreate.
     */
    private TextInputEditText emailInput;
    private Spinner categorySpinner;
    private TextInputEditText messageInput;
    private Button sendButton;
    private ProgressBar progressBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feedback);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // The up arrow shown here is handled in onOptionsItemSelected as a back press.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        emailInput = findViewById(R.id.feedback_email);
        categorySpinner = findViewById(R.id.feedback_category);
        messageInput = findViewById(R.id.feedback_message);
        sendButton = findViewById(R.id.feedback_send);
        progressBar = findViewById(R.id.feedback_progress);

        sendButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submitFeedback();
            }
        });
    }

    private void submitFeedback() {
        // Both values are trimmed, so spaces around the address do not fail the pattern, and the
        // trimmed text is what gets sent.
        String email = emailInput.getText().toString().trim();
        String message = messageInput.getText().toString().trim();

        // Both checks run, so each faulty field shows its error.
        boolean isValid = true;
        // matches() requires the whole string to fit the address pattern, not just a part of it.
        if (!Patterns.EMAIL_ADDRESS.matcher(email).matches()) {
            emailInput.setError(getString(R.string.feedback_email_error));
            isValid = false;
        }
        if (StringUtils.isEmptyOrNull(message)) {
            messageInput.setError(getString(R.string.feedback_message_error));
            isValid = false;
        }
        if (!isValid) {
            return;
        }

        // The category sent is the text of the spinner's selected item.
        String category = categorySpinner.getSelectedItem().toString();
        // The button is hidden before the call, and an invisible view takes no taps, so the form
        // cannot be sent twice while a call is in flight.
        setSending(true);
        Call<FeedbackFormPostResponse> call = ApiImpl.getFeedbackFormApi()
                .postFeedback(new FeedbackFormPost(this, email, category, message));
        // enqueue runs the call off the main thread, and Retrofit on Android delivers these
        // callbacks on the main thread, so they can touch the views.
        call.enqueue(new Callback<FeedbackFormPostResponse>() {
            @Override
            public void onResponse(Call<FeedbackFormPostResponse> call, Response<FeedbackFormPostResponse> response) {
                // Only 2xx codes count as success; any other code is logged and handled like a
                // network failure.
                if (response.isSuccessful()) {
                    Toast.makeText(FeedbackActivity.this, getString(R.string.feedback_thank_you), Toast.LENGTH_LONG).show();
                    finish();
                } else {
                    Logger.debug(TAG, response.toString());
                    showSendError();
                }
            }

            @Override
            public void onFailure(Call<FeedbackFormPostResponse> call, Throwable t) {
                // A Throwable may carry no message, so a fixed text is logged instead.
                Logger.error(TAG, t.getMessage() == null ? "Service call failed." : t.getMessage(), t);
                showSendError();
            }
        });
    }

    /**
     * The form stays filled in, so sending can be tried again.
     */
    private void showSendError() {
        setSending(false);
        Toast.makeText(this, getString(R.string.feedback_error), Toast.LENGTH_LONG).show();
    }

    private void setSending(boolean isSending) {
        // INVISIBLE keeps the button's space, so the layout does not shift while sending.
        sendButton.setVisibility(isSending ? View.INVISIBLE : View.VISIBLE);
        progressBar.setVisibility(isSending ? View.VISIBLE : View.GONE);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's up arrow behaves like the back key.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
