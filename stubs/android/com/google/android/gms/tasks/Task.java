// Stand-in for Play services' Task: an already finished task, successful when it holds a result.
package com.google.android.gms.tasks;

public class Task<T> {
    private final T result;

    public Task(T result) {
        this.result = result;
    }

    public boolean isSuccessful() {
        // A null result counts as failure here; Play services' tasks can succeed with a null
        // result.
        return result != null;
    }

    public T getResult() {
        return result;
    }

    /** The task is finished, so the listener runs at once. */
    public Task<T> addOnCompleteListener(OnCompleteListener<T> listener) {
        listener.onComplete(this);
        return this;
    }
}
