package com.taldato.justnews;

import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Base of the app's own screens. It receives EventBus String events while started, and lets
 * CxenseDialogHandler count resumes and show the profile prompt. onCreate is left to
 * AppCompatActivity, so subclasses may still request window features after super.onCreate.
 */
public class BaseActivity extends AppCompatActivity {

    /**
     * Posted by util/ConnectivityInterceptor when a request is made while offline.
     */
    private static final String EVENT_CONNECTION_ERROR = "Connection Error";

    @Override
    protected void onStart() {
        super.onStart();
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        CxenseDialogHandler.getInstance().onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        CxenseDialogHandler.getInstance().onPause();
    }

    @Override
    protected void onStop() {
        EventBus.getDefault().unregister(this);
        super.onStop();
    }

    /**
     * Subclasses that override this replace the offline toast.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(String message) {
        if (EVENT_CONNECTION_ERROR.equals(message)) {
            Toast.makeText(this, getString(R.string.user_offline), Toast.LENGTH_SHORT).show();
        }
    }
}
