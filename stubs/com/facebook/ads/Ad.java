// Stand-in for the Facebook Audience Network SDK (com.facebook), which cannot be had here: only the
// members this project calls, answering as described on com.facebook.ads.NativeAd.
package com.facebook.ads;

public interface Ad {
}
