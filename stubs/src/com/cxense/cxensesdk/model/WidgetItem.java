// Stand-in for the Cxense SDK's com.cxense.cxensesdk.model.WidgetItem (served by no registry): one
// recommended document. The stand-in's widget loads return none.
package com.cxense.cxensesdk.model;

import java.util.Map;

public class WidgetItem {
    public String title;
    public String url;
    public String clickUrl;
    private Map<String, Object> properties;

    public Map<String, Object> getProperties() {
        return properties;
    }
}
