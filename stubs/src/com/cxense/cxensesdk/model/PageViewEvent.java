// Stand-in for the Cxense SDK's com.cxense.cxensesdk.model.PageViewEvent (served by no registry): a page
// view as the app builds it. Analytics are not rebuilt: CxenseSdk.pushEvents drops the event, so the
// builder accepts the site, location, event id, custom parameters and external user ids and keeps none.
package com.cxense.cxensesdk.model;

public class PageViewEvent extends Event {
    private PageViewEvent() {
    }

    public static class Builder {
        public Builder(String siteId) {
        }

        public Builder setLocation(String location) {
            return this;
        }

        public Builder setEventId(String eventId) {
            return this;
        }

        public Builder addCustomParameter(String key, String value) {
            return this;
        }

        public Builder addExternalUserId(String type, String id) {
            return this;
        }

        public PageViewEvent build() {
            return new PageViewEvent();
        }
    }
}
