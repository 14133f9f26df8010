// Stand-in for Audience Network's AudienceNetworkAds: the SDK is not served here and this app declares no ad
// process, so no process of the app is one.
package com.facebook.ads;

import android.content.Context;

public class AudienceNetworkAds {

    public static boolean isInAdsProcess(Context context) {
        return false;
    }
}
