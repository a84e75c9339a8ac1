// Stand-in for the ad service's banner sizes (stubs/, no ad service here): the four the app picks from.
package com.google.android.gms.ads;

public class AdSize {
  public static final AdSize BANNER = new AdSize();
  public static final AdSize FULL_BANNER = new AdSize();
  public static final AdSize LEADERBOARD = new AdSize();
  public static final AdSize SMART_BANNER = new AdSize();
}
