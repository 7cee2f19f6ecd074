// Stand-in for the Cxense SDK's com.cxense.cxensesdk.LoadCallback (served by no registry).
package com.cxense.cxensesdk;

public interface LoadCallback<T> {
    void onSuccess(T data);
    void onError(Throwable throwable);
}
