/*
 * Receives an asynchronous outcome: an ObsalioException on failure, or a result.
 */
package com.obsalio.mobile;

public abstract class Callback {
    public abstract void onError(ObsalioException e);
    public abstract void onSuccess(Object result);
}
