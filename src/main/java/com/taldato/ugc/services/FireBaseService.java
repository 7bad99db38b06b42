/*
 * Uploads a local video file to Firebase Storage, then records it in the Realtime Database, and
 * also reads the topic component. The chain runs uploadVideo, then uploadVideoToStorage, which on
 * success fetches the download URL, reports it, and calls updateLiveDb; that reads topics/active
 * once and passes a FireBaseVideo built from the bundle to addVideoToDb, which writes it under
 * videos/unapproved. One shared instance holds the current UploadTask, so starting a new upload or
 * calling cancelUploads stops the one in flight. Database results after the URL is reported are
 * only logged.
 */
package com.taldato.ugc.services;

import android.app.Activity;
import android.net.Uri;
import android.util.Log;

import androidx.annotation.NonNull;

import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.google.firebase.storage.FirebaseStorage;
import com.google.firebase.storage.OnProgressListener;
import com.google.firebase.storage.StorageReference;
import com.google.firebase.storage.UploadTask;
import com.taldato.ugc.model.FireBaseTopicComponent;
import com.taldato.ugc.model.FireBaseVideo;
import com.taldato.ugc.utils.Utils;

import java.io.File;
import java.util.Map;

public class FireBaseService {

    /**
     * Created on the first getInstance call and reused, so uploadTask and firebaseDatabase are
     * shared by every caller.
     */
    private static FireBaseService firebasService; // Singleton
    /**
     * addVideoToDb reads this field, so it relies on updateLiveDb having set it first.
     */
    private FirebaseDatabase firebaseDatabase;
    /**
     * Last upload started; checked so a new upload cancels it, and used by cancelUploads.
     */
    private UploadTask uploadTask;

    // Singleton accessor for the firebase service.
    public static FireBaseService getInstance() {

        if (firebasService == null) {
            firebasService = new FireBaseService();
        }

        return firebasService;

    }

    /**
     * The bundle must hold videoUrl as a local file path, plus the user and video fields that
     * updateLiveDb reads after the upload.
     */
    public void uploadVideo(final Activity activity, final Map<String, String> bundle, final IFireBaseCallback.VideoStoreResponse fireBaseCallback) {
        uploadVideoToStorage(activity, bundle, fireBaseCallback);
    }

    public void getTopicComponent(final IFireBaseCallback.TopicComponentResponse firebaseCallback) {

        if (firebaseDatabase == null) {
            firebaseDatabase = FirebaseDatabase.getInstance();
        }

        FirebaseDatabase database = FirebaseDatabase.getInstance();
        DatabaseReference databaseReference = database.getReference().child("components/topic-component");

        // addValueEventListener stays attached, so onSuccess runs again on every later change of
        // this node, not just once; an absent value only logs and calls neither callback method.
        databaseReference.addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {

                if (dataSnapshot != null && dataSnapshot.getValue() != null) {
                    FireBaseTopicComponent component = dataSnapshot.getValue(FireBaseTopicComponent.class);

                    firebaseCallback.onSuccess(component);

                } else {
                    Log.d("VIDEO_DB", "FAIL COULD NOT GET TOPICID");
                }
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {
                Log.d("VIDEO_DB", "FAIL" + databaseError.getMessage());
                firebaseCallback.onFail("");
            }
        });
    }

    // UPLOAD VIDEO TO STORAGE. 1
    private void uploadVideoToStorage(final Activity activity, final Map<String, String> bundle, final IFireBaseCallback.VideoStoreResponse fireBaseCallback) {

        StorageReference storageReference = FirebaseStorage.getInstance().getReference();

        // With no videoUrl the method returns without calling any callback, so the caller hears
        // nothing.
        if (bundle.get("videoUrl") == null) {
            //ERROR
            return;
        }

        Uri videoUri = Uri.fromFile(new File(bundle.get("videoUrl")));

        // CANCEL OUTSTANDING TASKS
        if (uploadTask != null && uploadTask.isInProgress()) {
            uploadTask.cancel();
        }


        // The object is named by the file's last path segment, e.g. /sdcard/x/clip.mp4 is stored
        // as videos/clip.mp4.
        uploadTask = storageReference.child("videos/" + videoUri.getLastPathSegment()).putFile(videoUri);

        // Listen for state changes, errors, and completion of the upload.
        uploadTask
                .addOnSuccessListener(activity, new OnSuccessListener<UploadTask.TaskSnapshot>() {
                    // These listeners are bound to the activity, so Firebase drops them when it
                    // stops and no callback reaches a stopped screen.
                    @Override
                    public void onSuccess(UploadTask.TaskSnapshot taskSnapshot) {

                        // CALL UPDATE DB 2

                        Task<Uri> result = taskSnapshot.getMetadata().getReference().getDownloadUrl();
                        // The download URL is a second asynchronous task; the caller gets
                        // onSuccess only once it resolves to a non-null Uri.
                        if (result != null) {
                            result
                                    .addOnSuccessListener(activity, new OnSuccessListener<Uri>() {
                                        @Override
                                        public void onSuccess(Uri downloadedUri) {

                                            if (downloadedUri != null) {
                                                String fileBackUrl = downloadedUri.toString();
                                                // The caller is told of success before the database
                                                // record is written; what updateLiveDb then does is
                                                // only logged.
                                                fireBaseCallback.onSuccess(fileBackUrl); // RETURN SUCCESS
                                                updateLiveDb(bundle, fileBackUrl);
                                            } else {
                                                fireBaseCallback.onFail("File failed to upload");
                                            }

                                        }
                                    })
                                    .addOnFailureListener(activity, new OnFailureListener() {
                                        @Override
                                        public void onFailure(@NonNull Exception e) {
                                            fireBaseCallback.onFail(e.getMessage());
                                        }
                                    });
                        } else {
                            fireBaseCallback.onFail("Failed to read url");
                        }


                    }
                })
                .addOnFailureListener(activity, new OnFailureListener() {
                    @Override
                    public void onFailure(@NonNull Exception e) {
                        fireBaseCallback.onFail(e.getMessage());
                    }
                })
                .addOnProgressListener(activity, new OnProgressListener<UploadTask.TaskSnapshot>() {
                    @Override
                    public void onProgress(UploadTask.TaskSnapshot taskSnapshot) {
                        // Percent of bytes sent, e.g. 512 of 2048 bytes gives 25.0.
                        double prog = ((100.0 * taskSnapshot.getBytesTransferred()) / taskSnapshot.getTotalByteCount());
                        fireBaseCallback.onProgress(prog);
                    }
                });


    }


    // UPDATE LIVE DB 2
    public void updateLiveDb(final Map<String, String> bundle, final String fireBaseVideoUrl) {

        firebaseDatabase = FirebaseDatabase.getInstance();

        FirebaseDatabase database = FirebaseDatabase.getInstance();
        DatabaseReference databaseReference = database.getReference().child("topics/active");

        // Read once, unlike getTopicComponent: the value at topics/active is turned into a string
        // and used as the new record's topic identifier.
        databaseReference.addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                if (dataSnapshot != null && dataSnapshot.getValue() != null) {
                    String topicId = dataSnapshot.getValue().toString();

                    String userName = bundle.get("userName");
                    String userEmail = bundle.get("userEmail");
                    String userNumber = bundle.get("userNumber");
                    String videoTitle = bundle.get("videoTitle");
                    String videoDescription = bundle.get("videoDescription");


                    // ADD THE NEW USER, VIDEO , TOPID
                    FireBaseVideo fireBaseVideo = new FireBaseVideo();
                    // User id is left empty, and bundle keys that are absent give null fields.
                    fireBaseVideo.setUserId("");
                    fireBaseVideo.setUserName(userName);
                    fireBaseVideo.setEmail(userEmail);
                    fireBaseVideo.setContactNumber(userNumber);
                    fireBaseVideo.setUrl(fireBaseVideoUrl);
                    fireBaseVideo.setTitle(videoTitle);
                    fireBaseVideo.setDescription(videoDescription);
                    // Timestamp is taken when topics/active answers, after the upload has
                    // finished.
                    fireBaseVideo.setTimestamp(Utils.getUnixTimeStamp());
                    fireBaseVideo.setTopicIdentifier(topicId);

                    addVideoToDb(fireBaseVideo);
                } else {
                    Log.d("VIDEO_DB", "FAIL COULD NOT GET TOPICID");
                }
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {
                Log.d("VIDEO_DB", "FAIL" + databaseError.getMessage());
            }
        });


    }

    // ADD VIDEO TO DB 3
    private void addVideoToDb(FireBaseVideo fireBaseVideo) {

        // Relies on firebaseDatabase already being set, as updateLiveDb does before it calls here.
        DatabaseReference databaseReference = firebaseDatabase.getReference("videos/unapproved");

        // push() here only supplies a new unique key; the record is written as a direct child of
        // videos/unapproved under that key.
        DatabaseReference newRef = databaseReference.child(databaseReference.child("videos/unapproved").push().getKey());

        newRef.setValue(fireBaseVideo).addOnSuccessListener(new OnSuccessListener<Void>() {
            @Override
            public void onSuccess(Void aVoid) {
                Log.d("VIDEO_DB", "SUCCESS");
            }
        }).addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(@NonNull Exception e) {
                Log.d("VIDEO_DB", "FAIL" + e.getMessage());
            }
        });

    }


    /**
     * Cancels the last started upload; a null task means none was started yet.
     */
    public void cancelUploads() {
        if (uploadTask != null) {
            uploadTask.cancel();
        }
    }
}
