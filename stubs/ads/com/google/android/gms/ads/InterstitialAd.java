// Stand-in for the ad service's full-screen ad (stubs/, no ad service here): loadAd makes it
// loaded at once, and show() ends at once by calling the listener's onAdClosed().
package com.google.android.gms.ads;

import android.content.Context;

public class InterstitialAd {
  private boolean loaded = false;
  private AdListener adListener = null;

  public InterstitialAd(Context context) {
  }

  public void setAdUnitId(String adUnitId) {
  }

  public void setAdListener(AdListener listener) {
    adListener = listener;
  }

  public void loadAd(AdRequest request) {
    loaded = true;
  }

  public boolean isLoaded() {
    return loaded;
  }

  public void show() {
    loaded = false;
    if (adListener != null) {
      adListener.onAdClosed();
    }
  }
}
