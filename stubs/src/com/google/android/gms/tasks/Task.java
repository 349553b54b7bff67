// Stand-in for Play services' Task (com.google.android.gms.tasks): only the members this app calls.
// Part of a plain stand-in for the push service (Firebase is not rebuilt here).
package com.google.android.gms.tasks;

import android.app.Activity;

public abstract class Task<TResult> {
    public abstract Task<TResult> addOnSuccessListener(Activity activity, OnSuccessListener<? super TResult> listener);
}
