// Stand-in for the Facebook Audience Network listener of a native ad. No ad loads here, so it is
// never called.
package com.facebook.ads;

public interface NativeAdListener {
}
