/*
 * Fetches the Firebase instance-ID token asynchronously through one shared manager and hands it to
 * a caller-supplied callback, passing null when the fetch fails.
 */
package com.galrenor.moj.Notification;

import android.content.Context;

import com.google.firebase.iid.FirebaseInstanceId;

public class FirebaseTokenManager {
    
    public interface TokenCallback<T> {
        void onResult(T token);
    }
    
    public static FirebaseTokenManager getInstance() {
        return SingletonHolder.INSTANCE;
    }
    
    void fetchToken(Context context, TokenCallback<String> callback) {
        FirebaseInstanceId.getInstance().getInstanceId().addOnCompleteListener(task -> {
            if (task.isSuccessful()) {
                // Task listeners added without an executor run on the main thread, so the callback
                // fires there.
                callback.onResult(task.getResult().getToken());
            } else {
                callback.onResult(null);
            }
        });
    }
    
    public void requestToken(Context context, TokenCallback<String> callback) {
        fetchToken(context, callback);
    }
    
    private FirebaseTokenManager() {}
    
    private static class SingletonHolder {
        /**
         * Holder idiom: the instance is created when getInstance first loads this class.
         */
        static volatile FirebaseTokenManager INSTANCE = new FirebaseTokenManager();
    }
}
