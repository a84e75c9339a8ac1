/*
 * Preference whose confirmation dialog, on a positive answer, clears every entry in
 * GameResources.scorePrefs and then has GameResources refresh its score statistics; any other
 * button leaves the scores untouched.
 */
package com.fenvidex.wordsearchinfinite.fragments;

import android.content.Context;
import android.content.DialogInterface;
import android.preference.DialogPreference;
import android.util.AttributeSet;

import com.fenvidex.wordsearchinfinite.game.GameResources;

@SuppressWarnings("deprecation")
public class ConfirmDialogPreference extends DialogPreference {

	public ConfirmDialogPreference(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public ConfirmDialogPreference(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		if (which == DialogInterface.BUTTON_POSITIVE) {
			// commit writes synchronously, so the clear has finished before updateScoreStats runs
			// on the next line.
			GameResources.scorePrefs.edit().clear().commit();
			GameResources.updateScoreStats();
		}
	}
}
