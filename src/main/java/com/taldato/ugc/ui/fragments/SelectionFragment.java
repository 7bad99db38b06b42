package com.taldato.ugc.ui.fragments;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.taldato.ugc.R;
import com.taldato.ugc.interfaces.MessageEvent;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import org.greenrobot.eventbus.EventBus;

/**
 * First wizard page: the SelectionView with its camera, gallery and link options. The recorded or
 * picked video comes back through the activity's onActivityResult and is posted as a file path to
 * SelectionDetailFragment, which shows it and moves the wizard on.
 */
public class SelectionFragment extends Fragment {

    private static final String TAG = "SelectionFragment";
    /**
     * The request code SelectionView uses for both the camera and the gallery.
     */
    private static final int REQUEST_VIDEO_CAPTURE = 1;

    public SelectionFragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.selection_view, container, false);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_VIDEO_CAPTURE && resultCode == Activity.RESULT_OK
                && data != null && data.getData() != null) {
            String path = getFilePath(data.getData());
            if (path != null) {
                EventBus.getDefault().post(new MessageEvent(path));
            }
        }
    }

    /**
     * A file Uri gives its own path. Any other Uri (a content Uri from the camera or gallery) is
     * copied into the app's cache folder, and the copy's path is returned; null when it can't be
     * read.
     */
    private String getFilePath(Uri uri) {
        if (ContentResolver.SCHEME_FILE.equals(uri.getScheme())) {
            return uri.getPath();
        }

        File file = new File(getContext().getCacheDir(), "VID_" + System.currentTimeMillis() + ".mp4");
        try (InputStream in = getContext().getContentResolver().openInputStream(uri);
             OutputStream out = new FileOutputStream(file)) {
            byte[] buffer = new byte[8192];
            int read;
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
        } catch (IOException e) {
            Log.e(TAG, "Could not copy the video", e);
            return null;
        }
        return file.getAbsolutePath();
    }
}
