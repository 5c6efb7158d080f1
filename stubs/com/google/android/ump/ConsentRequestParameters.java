// Stand-in for Google User Messaging Platform (consent; not served by the registry): no consent service here.
package com.google.android.ump;

public class ConsentRequestParameters {
    public static class Builder {
        public Builder setTagForUnderAgeOfConsent(boolean under) { return this; }
        public ConsentRequestParameters build() { return new ConsentRequestParameters(); }
    }
}
