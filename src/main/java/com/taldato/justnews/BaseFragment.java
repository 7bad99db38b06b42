package com.taldato.justnews;

import android.os.Bundle;

import androidx.fragment.app.Fragment;

/**
 * Base of fragments that take their input as String arguments.
 */
public class BaseFragment extends Fragment {

    /**
     * Puts the value into the arguments, creating them when there are none yet. Must be called
     * before the fragment is added.
     */
    public void setStringArg(String key, String value) {
        Bundle args = getArguments();
        if (args == null) {
            args = new Bundle();
            setArguments(args);
        }
        args.putString(key, value);
    }
}
