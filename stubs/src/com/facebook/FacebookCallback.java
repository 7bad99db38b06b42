// Stand-in for com.facebook.FacebookCallback: Facebook sign-in is a service that is not rebuilt here.
package com.facebook;

public interface FacebookCallback<RESULT> {

    void onSuccess(RESULT result);

    void onCancel();

    void onError(FacebookException error);
}
