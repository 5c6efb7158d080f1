// Stand-in for Google User Messaging Platform (consent; not served by the registry): no consent service here.
package com.google.android.ump;

import android.app.Activity;

public interface ConsentForm {
    interface OnConsentFormDismissedListener { void onConsentFormDismissed(FormError error); }
    void show(Activity activity, OnConsentFormDismissedListener listener);
}
