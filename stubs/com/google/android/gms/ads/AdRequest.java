// Stand-in for the ad service's SDK (not served by any registry here): a request that carries nothing.
package com.google.android.gms.ads;

public class AdRequest {

    /**
     * This Builder offers only build(), unlike the SDK's, which also takes request settings.
     */
    public static class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
