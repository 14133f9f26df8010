// Stand-in for Google Mobile Ads' InitializationStatus: there are no adapters whose state it could report.
package com.google.android.gms.ads.initialization;

public interface InitializationStatus {
}
