// Stand-in for Play services' Tasks: forResult only, the completed task the Firebase stand-ins
// hand back. A success listener added to it is called at once, on the caller's thread.
package com.google.android.gms.tasks;

import android.app.Activity;

public final class Tasks {
    private Tasks() {
    }

    public static <TResult> Task<TResult> forResult(final TResult result) {
        return new Task<TResult>() {
            @Override
            public Task<TResult> addOnSuccessListener(Activity activity, OnSuccessListener<? super TResult> listener) {
                // Synchronous here, unlike Play services, which posts it.
                listener.onSuccess(result);
                return this;
            }
        };
    }
}
