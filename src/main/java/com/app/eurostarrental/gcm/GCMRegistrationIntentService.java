/*
 * Asks the Firebase instance-ID service for this device's messaging token and stores it in
 * AppData.DEVICE_TOKEN. The request is asynchronous: onHandleIntent only registers a listener, and
 * the token is written when the task finishes.
 */
package com.app.eurostarrental.gcm;

import android.app.IntentService;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.util.Log;

import com.app.eurostarrental.util.AppData;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.InstanceIdResult;

/**
 * Gets this device's messaging token and keeps it in AppData.DEVICE_TOKEN.
 */
public class GCMRegistrationIntentService extends IntentService {

    private static final String TAG = "GCMRegIntentService";

    public GCMRegistrationIntentService() {
        super("GCMRegistrationIntentService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        // The call returns at once; until the listener runs, DEVICE_TOKEN keeps its previous
        // value.
        FirebaseInstanceId.getInstance().getInstanceId()
                .addOnCompleteListener(new OnCompleteListener<InstanceIdResult>() {
                    @Override
                    public void onComplete(@NonNull Task<InstanceIdResult> task) {
                        if (!task.isSuccessful()) {
                            Log.w(TAG, "getInstanceId failed", task.getException());
                            return;
                        }
                        // On failure this is skipped, and the token stays unchanged.
                        AppData.DEVICE_TOKEN = task.getResult().getToken();
                    }
                });
    }
}
