// Stand-in for the Cxense SDK's com.cxense.cxensesdk.model.UserIdentity (served by no registry): a user id
// of a given type, as segment queries take it.
package com.cxense.cxensesdk.model;

public class UserIdentity {
    public UserIdentity(String id, String type) {
    }
}
