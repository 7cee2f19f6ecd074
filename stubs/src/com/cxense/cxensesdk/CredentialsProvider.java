// Stand-in for the Cxense SDK's com.cxense.cxensesdk.CredentialsProvider (served by no registry).
package com.cxense.cxensesdk;

public interface CredentialsProvider {
    String getUsername();
    String getApiKey();
}
