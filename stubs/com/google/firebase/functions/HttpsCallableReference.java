/*
 * Stand-in for Firebase callable functions' HttpsCallableReference (firebase-functions is not
 * served). call(data) returns at once; the function runs later, from a runnable posted to the
 * main looper, and completes the play-services Task with its answer or its exception.
 */
package com.google.firebase.functions;

import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;

public class HttpsCallableReference {

    private final String name;

    HttpsCallableReference(String name) {
        this.name = name;
    }

    public Task<HttpsCallableResult> call(final Object data) {
        final TaskCompletionSource<HttpsCallableResult> source = new TaskCompletionSource<>();
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                try {
                    source.setResult(new HttpsCallableResult(CallableBackend.run(name, data)));
                } catch (Exception e) {
                    // Failures are plain Exceptions here, not the FirebaseFunctionsException that
                    // Firebase gives.
                    source.setException(e);
                }
            }
        });
        return source.getTask();
    }
}
