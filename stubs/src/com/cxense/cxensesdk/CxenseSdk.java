// Stand-in for the Cxense SDK's com.cxense.cxensesdk.CxenseSdk (served by no registry): analytics and
// recommendations are not rebuilt. Page-view events are accepted and dropped; segment and widget
// queries answer through their callback, on the main thread, with no segments and no items; clicks on
// recommendations are accepted and dropped.
package com.cxense.cxensesdk;

import android.os.Handler;
import android.os.Looper;

import com.cxense.cxensesdk.model.Event;
import com.cxense.cxensesdk.model.UserIdentity;
import com.cxense.cxensesdk.model.WidgetContext;
import com.cxense.cxensesdk.model.WidgetItem;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class CxenseSdk {
    private static CxenseSdk s_instance;

    private final CxenseConfiguration configuration = new CxenseConfiguration();
    private final String userId = UUID.randomUUID().toString();
    private final Handler handler = new Handler(Looper.getMainLooper());

    public static synchronized CxenseSdk getInstance() {
        if (s_instance == null) s_instance = new CxenseSdk();
        return s_instance;
    }

    public CxenseConfiguration getConfiguration() {
        return configuration;
    }

    /** This install's anonymous user id. */
    public String getUserId() {
        return userId;
    }

    public void pushEvents(Event... events) {
    }

    /** Accepts a recommendation click and drops it; the callback hears it went through. */
    public void trackClick(String url, LoadCallback<Object> callback) {
        handler.post(() -> callback.onSuccess(null));
    }

    public void getUserSegmentIds(List<UserIdentity> identities, List<String> siteGroupIds,
                                  LoadCallback<List<String>> callback) {
        handler.post(() -> callback.onSuccess(new ArrayList<>()));
    }

    public void loadWidgetRecommendations(String widgetId, WidgetContext widgetContext,
                                          LoadCallback<List<WidgetItem>> callback) {
        handler.post(() -> callback.onSuccess(new ArrayList<>()));
    }
}
