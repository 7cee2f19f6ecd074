// Stand-in for the Cxense SDK's com.cxense.cxensesdk.model.WidgetContext (served by no registry): the page
// a recommendation widget is asked for; the stand-in's widget loads answer with no items whatever the page.
package com.cxense.cxensesdk.model;

public class WidgetContext {
    private WidgetContext() {
    }

    public static class Builder {
        public Builder(String url) {
        }

        public WidgetContext build() {
            return new WidgetContext();
        }
    }
}
