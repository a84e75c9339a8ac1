/*
 * Settings screen whose preferences come wholly from the prefs XML resource, inflated through the
 * deprecated PreferenceActivity API.
 */
package com.fenvidex.wordsearchinfinite.activity;

import android.os.Bundle;
import android.preference.PreferenceActivity;

import com.fenvidex.wordsearchinfinite.R;

@SuppressWarnings("deprecation")
public class OptionsActivity extends PreferenceActivity {

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    addPreferencesFromResource(R.xml.prefs);
  }
}
