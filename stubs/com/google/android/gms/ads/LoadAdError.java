// Stand-in for the ad SDK's LoadAdError: the stand-in ads never fail to load.
package com.google.android.gms.ads;

public class LoadAdError {
}
