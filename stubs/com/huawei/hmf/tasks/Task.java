// Stand-in for HMS (Huawei Mobile Services): an already completed task that runs listeners at once.
package com.huawei.hmf.tasks;

public class Task<TResult> {
    private final boolean successful;
    private final TResult result;
    private final Exception exception;

    private Task(boolean successful, TResult result, Exception exception) {
        this.successful = successful;
        this.result = result;
        this.exception = exception;
    }

    public static <T> Task<T> success(T result) {
        return new Task<>(true, result, null);
    }

    public static <T> Task<T> failure(Exception exception) {
        return new Task<>(false, null, exception);
    }

    /**
     * Listeners run on the caller's thread during the add call, unlike HMS, which calls them later
     * once the task completes.
     */
    public Task<TResult> addOnSuccessListener(OnSuccessListener<TResult> listener) {
        if (successful) {
            listener.onSuccess(result);
        }
        return this;
    }

    public Task<TResult> addOnFailureListener(OnFailureListener listener) {
        if (!successful) {
            listener.onFailure(exception);
        }
        return this;
    }

    public Task<TResult> addOnCompleteListener(OnCompleteListener<TResult> listener) {
        listener.onComplete(this);
        return this;
    }

    public boolean isSuccessful() {
        return successful;
    }

    public TResult getResult() {
        return result;
    }

    public Exception getException() {
        return exception;
    }
}
