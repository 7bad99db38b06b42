package com.taldato.errorscreen.utils;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.taldato.errorscreen.ErrorScreen;
import com.taldato.errorscreen.ui.GenericErrorFragment;

/**
 * Shows and removes the error fragment, which covers the whole screen (android.R.id.content) and
 * is found again by its tag.
 */
public class ErrorUtils {

    public static final String ERROR_FRAGMENT_TAG = "generic_error_fragment";

    /**
     * Replaces an error already shown, so at most one error screen is up.
     */
    public static void showGenericError(ErrorScreen errorScreen) {
        FragmentManager fragmentManager = errorScreen.getFragmentManager();
        checkAndRemoveErrorFragment(fragmentManager);
        fragmentManager.beginTransaction()
                .add(android.R.id.content, GenericErrorFragment.newInstance(errorScreen), ERROR_FRAGMENT_TAG)
                .commitAllowingStateLoss();
    }

    /**
     * Does nothing when the FragmentManager is null (a screen restored from a Parcel) or destroyed
     * with its screen, or no error is shown.
     */
    public static void checkAndRemoveErrorFragment(FragmentManager fragmentManager) {
        if (fragmentManager == null || fragmentManager.isDestroyed()) {
            return;
        }
        // An error shown or removed a moment ago may still wait in the queue, unseen by the tag lookup.
        fragmentManager.executePendingTransactions();
        Fragment errorFragment = fragmentManager.findFragmentByTag(ERROR_FRAGMENT_TAG);
        if (errorFragment != null) {
            fragmentManager.beginTransaction().remove(errorFragment).commitAllowingStateLoss();
        }
    }
}
