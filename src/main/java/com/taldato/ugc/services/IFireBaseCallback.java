/*
 * The two callback shapes FireBaseService reports through: uploads give a URL, a failure or
 * percent progress, and topic lookups give success or failure.
 */
package com.taldato.ugc.services;

import com.taldato.ugc.model.FireBaseTopicComponent;

public interface IFireBaseCallback {


    public interface VideoStoreResponse {
        void onSuccess(String firebaseUrl);
        void onFail(String message);
        void onProgress(double prog);
    }

    public interface TopicComponentResponse {
        void onSuccess(FireBaseTopicComponent firebaseTopicComponent);
        void onFail(String message);
    }

}
