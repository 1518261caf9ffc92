// Stand-in for the MoPub native ads SDK (com.mopub.nativeads), which cannot be had here: only the
// members this project calls, answering as described on MoPubNative.
package com.mopub.nativeads;

public class MediaViewBinder {

    public static class Builder {

        public Builder(int layoutId) {
        }

        public Builder mediaLayoutId(int mediaLayoutId) {
            return this;
        }

        public MediaViewBinder build() {
            return new MediaViewBinder();
        }
    }
}
