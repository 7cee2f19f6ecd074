// Stand-in for the Cxense SDK's com.cxense.cxensesdk.model.Event (served by no registry): an event to push.
package com.cxense.cxensesdk.model;

public abstract class Event {
}
