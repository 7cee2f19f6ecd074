// Stand-in for the Cxense SDK's com.cxense.cxensesdk.CxenseConfiguration (served by no registry): holds
// the credentials the app sets.
package com.cxense.cxensesdk;

public class CxenseConfiguration {
    private CredentialsProvider credentialsProvider;

    public CredentialsProvider getCredentialsProvider() {
        return credentialsProvider;
    }

    public void setCredentialsProvider(CredentialsProvider credentialsProvider) {
        this.credentialsProvider = credentialsProvider;
    }
}
