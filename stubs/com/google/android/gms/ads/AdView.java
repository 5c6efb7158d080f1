// Stand-in for the Google Mobile Ads SDK (not served by the registry): no ad service here.
// loadAd never loads one, so the listener's onAdLoaded is not called.
package com.google.android.gms.ads;

import android.content.Context;
import android.view.View;

public class AdView extends View {
    public AdView(Context context) { super(context); }
    public void setAdSize(AdSize size) {}
    public void setAdUnitId(String id) {}
    public void setAdListener(AdListener listener) {}
    public void loadAd(AdRequest request) {}
}
