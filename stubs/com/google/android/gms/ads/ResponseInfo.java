// Stand-in for Google Mobile Ads' ResponseInfo: no ad server answers here, so it holds nothing.
package com.google.android.gms.ads;

public class ResponseInfo {
}
