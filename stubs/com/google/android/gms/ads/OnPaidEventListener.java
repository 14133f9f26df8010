// Stand-in for Google Mobile Ads' OnPaidEventListener: no ad is paid for here, so it is never called.
package com.google.android.gms.ads;

/**
 * This stub has no onPaidEvent method, unlike the SDK.
 */
public interface OnPaidEventListener {
}
