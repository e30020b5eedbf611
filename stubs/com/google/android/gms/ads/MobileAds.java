// Stand-in for the ad service's SDK (com.google.android.gms.ads): no ad is served.
package com.google.android.gms.ads;

import android.content.Context;

public class MobileAds {

    public static void initialize(Context context, String appId) {
    }
}
