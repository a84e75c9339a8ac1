/*
 * Tests the rate and share prompts through one Prompt interface. shownAt clears a prompt's
 * preference file and lets one call record the first launch. It then rewrites the launch count and
 * moves the first-launch date back by whole days, and a final call decides whether a dialog shows.
 * The tests fix the fifth start plus five days for rating and plus three days for sharing. They
 * also check that Remind me later only dismisses the dialog, while No, thanks sets dontshowagain
 * so nothing shows after.
 */
package com.fenvidex.wordsearchinfinite.activity;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

import com.fenvidex.wordsearchinfinite.view.Board;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** AppRater's and AppSharer's prompts: when they show and what their buttons keep. */
@RunWith(RobolectricTestRunner.class)
public class PromptsTest extends Board {
  private static final long DAY = 1000L * 60 * 60 * 24;

  private interface Prompt {
    void maybeShow(Context context);
  }

  private static final Prompt RATE = AppRater::maybeShowRatePrompt;
  private static final Prompt SHARE = AppSharer::maybeShowSharePrompt;
  private Activity activity;

  @Before
  public void activity() {
    activity = Robolectric.buildActivity(Activity.class).setup().get();
  }

  private SharedPreferences prefs(Prompt prompt) {
    // Each prompt keeps its own preference file; comparing with the RATE constant by identity
    // picks the right one.
    return activity.getSharedPreferences(prompt == RATE ? "apprater" : "appsharer", 0);
  }

  private boolean shown(Prompt prompt) {
    ShadowDialog.reset();
    prompt.maybeShow(activity);
    return ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing();
  }

  /** Whether the given start shows the prompt when the first start was the given days ago. */
  private boolean shownAt(Prompt prompt, int start, int days) {
    SharedPreferences prefs = prefs(prompt);
    prefs.edit().clear().commit();
    // The cleared file has no first-launch date, so this call stores the current one for the
    // subtraction below to work from.
    prompt.maybeShow(activity);
    // Stores start - 1 because the call inside shown counts as one more start; for start 5, 4 is
    // stored and the checked call is the fifth.
    prefs.edit().putLong("launch_count", start - 1)
        .putLong("date_firstlaunch", prefs.getLong("date_firstlaunch", 0) - days * DAY).commit();
    return shown(prompt);
  }

  @Test
  public void rateWaitsForTheFifthStartAndFiveDays() {
    assertFalse(shownAt(RATE, 4, 9));
    assertFalse(shownAt(RATE, 5, 4));
    assertTrue(shownAt(RATE, 5, 5));
  }

  @Test
  public void shareWaitsForTheFifthStartAndThreeDays() {
    assertFalse(shownAt(SHARE, 4, 9));
    assertFalse(shownAt(SHARE, 5, 2));
    assertTrue(shownAt(SHARE, 5, 3));
  }

  @Test
  public void noThanksStopsEachPromptAndRemindMeLaterDoesNot() {
    for (Prompt prompt : new Prompt[] { RATE, SHARE }) {
      assertTrue(shownAt(prompt, 5, 6));
      press(ShadowDialog.getLatestDialog(), "Remind me later");
      assertFalse(ShadowDialog.getLatestDialog().isShowing());
      assertTrue(shown(prompt));
      press(ShadowDialog.getLatestDialog(), "No, thanks");
      assertTrue(prefs(prompt).getBoolean("dontshowagain", false));
      ShadowDialog.reset();
      prompt.maybeShow(activity);
      assertNull(ShadowDialog.getLatestDialog());
    }
  }
}
