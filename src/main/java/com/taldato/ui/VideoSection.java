/*
 * Wraps one FirebaseVideo as a list section of type VIDEO_VIEW. Because the class is Serializable,
 * serializing a section also serializes its video field.
 */
package com.taldato.ui;

import com.taldato.rest.model.Firebase.FirebaseVideo;
import com.taldato.ui.section.Section;

import java.io.Serializable;

public class VideoSection implements Section, Serializable {
    public static final int VIEW_TYPE = ViewType.VIDEO_VIEW;
    private FirebaseVideo video;

    public VideoSection(FirebaseVideo video) {
        this.video = video;
    }

    public FirebaseVideo getVideo() {
        return this.video;
    }

    @Override public int getViewType() {
        return VIEW_TYPE;
    }
}
