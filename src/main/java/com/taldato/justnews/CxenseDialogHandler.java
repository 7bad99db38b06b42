/*
 * Decides when to show the data prompt, as a process-wide singleton driven by activity onResume
 * and onPause calls. It counts resumes, shows the prompt on certain counts while data is missing
 * and the user has closed it at most once, and keeps the counts in AppPreferences;
 * CxenseDialogFragment clears the showing flag and updates the close count when it leaves.
 */
package com.taldato.justnews;

import android.text.TextUtils;
import android.util.Log;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentTransaction;

import com.taldato.preferences.AppPreferences;

public class CxenseDialogHandler {
    private final static CxenseDialogHandler instance= new CxenseDialogHandler();
    private final String TIMES_CLOSED = "timesClosed";
    public final static String TIMES_OPENED = "timesOpened";
    private int timesOpened = AppPreferences.getInstance().getInt("timesOpened", 0);
    private String previousActivityLocalClassName = null;
    private boolean showing = false;
    private int dismissCounter;


    public static CxenseDialogHandler getInstance() { return instance; }

    public boolean isShowing() {
        return showing;
    }

    public CxenseDialogHandler setShowing(boolean showing) {
        this.showing = showing;
        return instance;
    }

    public void onResume(AppCompatActivity activity)
    {
       if(isShowing()) return;

        CxenseDialogFragment newFragment = CxenseDialogFragment.newInstance();

        dismissCounter = AppPreferences.getInstance().getInt(TIMES_CLOSED, 0);
        Log.e(this.getClass().getName(), "Dismisses " + dismissCounter);

        // Resumes are counted only on the first call or when the same activity resumes again; a
        // switch to another activity just records it. Example: A, A, B, B gives counts 1, 2,
        // unchanged, 3.
        if(!newFragment.isAllInfoCollected() && dismissCounter <= 1) {
            if(previousActivityLocalClassName == null)
                timesOpened++;
            else if(TextUtils.equals(previousActivityLocalClassName, activity.getLocalClassName()))
                timesOpened++;
            else
            {
                previousActivityLocalClassName = activity.getLocalClassName();
                return;
            }

            previousActivityLocalClassName = activity.getLocalClassName();
            Log.e("Times Opened", String.valueOf(timesOpened));

            // Shows on count 5 and on every multiple of 15: 5, 15, 30, 45 and so on.
            if(timesOpened == 5 || timesOpened % 15 == 0)
            {
                try{
                    FragmentTransaction transaction = activity.getSupportFragmentManager().beginTransaction();
                    transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
                    transaction.add(android.R.id.content, newFragment).addToBackStack(null).commit();
                    setShowing(true);
                }
                catch (Exception e)
                {e.getMessage();}
            }
        }
    }

    public int getDismissCounter() {
        return dismissCounter;
    }

    /**
     * true increments and persists the close count, false resets it to zero; onResume reloads the
     * value before each check.
     */
    public CxenseDialogHandler updateDismissCounter(boolean userFault)
    {
        if(userFault)
            AppPreferences.getInstance().put(TIMES_CLOSED, ++dismissCounter);
        else
            AppPreferences.getInstance().put(TIMES_CLOSED, 0);

        return this;
    }

    public void onPause() {
        AppPreferences.getInstance().put(TIMES_OPENED, timesOpened);
    }

}
