/*
 * Pause screen shown over the game; its Resume button just finishes it, so the game underneath
 * returns to the front.
 */
package com.fenvidex.wordsearchinfinite.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import com.fenvidex.wordsearchinfinite.R;

public class PauseActivity extends Activity {

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_pause);
  }

  public void ClickedResume(View view) {
    finish();
  }
}
