/*
 * Callbacks a wizard page uses to move, finish, or read shared answers.
 */
package com.taldato.ugc.interfaces;

import java.util.Map;

public interface OnFragmentInteractionListener{

    void next();
    void prev();
    void onSuccess();
    void setPagerIndex(int i);
    Map<String, String> getBundle();


}
