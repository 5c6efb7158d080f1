// Stand-in for Google User Messaging Platform (consent; not served by the registry): no consent service here.
package com.google.android.ump;

public class FormError {
    public String getMessage() { return "No consent service"; }
}
