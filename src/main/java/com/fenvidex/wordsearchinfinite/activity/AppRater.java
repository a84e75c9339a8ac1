/*
 * Shows a rating dialog once the app has been launched enough times over enough days, and keeps
 * its counters in the private "apprater" preferences. maybeShowRatePrompt is meant to run on each
 * launch: it counts the launch, records the time of the first one, and passes its open editor to
 * showRateDialog. The Rate and No-thanks buttons use that editor to store the "dontshowagain"
 * flag, which ends all later prompts.
 */
package com.fenvidex.wordsearchinfinite.activity;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

public class AppRater 
{
    public static void maybeShowRatePrompt(final Context mContext)
    {
        // Mode 0 is MODE_PRIVATE. Once the flag is set the method returns before the counter, so
        // the launch count stops advancing.
        final SharedPreferences prefs = mContext.getSharedPreferences("apprater", 0);
        if (prefs.getBoolean("dontshowagain", false)) { return ; }
        
        SharedPreferences.Editor editor = prefs.edit();
        
        // Increment launch counter
        long launch_count = prefs.getLong("launch_count", 0) + 1;
        editor.putLong("launch_count", launch_count);

        // Get date of first launch
        long date_firstLaunch = prefs.getLong("date_firstlaunch", 0);
        // Zero means no first launch is stored yet, so the first call records the current time and
        // every later check measures from it.
        if (date_firstLaunch == 0)
        {
            date_firstLaunch = System.currentTimeMillis();
            editor.putLong("date_firstlaunch", date_firstLaunch);
        }
        
        // Wait at least 5 days before opening
        if (launch_count >= 5) 
        {
            // Five days is 1000 * 60 * 60 * 24 * 5 = 432,000,000 ms, which still fits in an int.
            // Example: on the fifth call, six days after the first, both tests pass and the dialog
            // opens. While no flag is stored it opens again on every later call.
            if (System.currentTimeMillis() >= date_firstLaunch + (1000 * 60 * 60 * 24 * 5)) 
            {
            	showRateDialog(mContext, editor);
            }
        }
        
        // Dialog.show() returns at once, so this commit of the count and date runs before any
        // button is pressed, whether or not the dialog was shown.
        editor.commit();
    }   
    
    public static void showRateDialog(final Context mContext, final SharedPreferences.Editor editor) 
    {
        // Builds the layout in code: a vertical LinearLayout holding the message and then three
        // buttons in order. If editor is null, no button records the flag.
        final Dialog dialog = new Dialog(mContext);
        dialog.setTitle("Rate Word Search Infinite");

        LinearLayout ll = new LinearLayout(mContext);
        ll.setOrientation(LinearLayout.VERTICAL);

        TextView tv = new TextView(mContext);
        tv.setText("If you enjoy using Word Search Infinite, please take a moment to rate it. Thanks for your support!");
        tv.setPadding(40, 15, 40, 15);
        ll.addView(tv);

        Button b1 = new Button(mContext);
        b1.setText("Rate Word Search Infinite");
        b1.setPadding(40,  15, 40, 15);
        b1.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) 
            {
                // The store intent is sent before the flag is saved; Rate stops future prompts even
                // where no store app opens it.
                try {
                    mContext.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.fenvidex.wordsearchinfinite")));
                } catch (ActivityNotFoundException e) {}

                if (editor != null) 
                {
                    editor.putBoolean("dontshowagain", true);
                    editor.commit();
                }
                dialog.dismiss();
            }
        });
        ll.addView(b1);

        Button b2 = new Button(mContext);
        b2.setText("Remind me later");
        b2.setPadding(40,  15, 40, 15);
        b2.setOnClickListener(new View.OnClickListener() 
        {
            public void onClick(View v) 
            {
                // Remind me later writes nothing, so the next qualifying call shows the dialog
                // again.
                dialog.dismiss();
            }
        });
        ll.addView(b2);

        Button b3 = new Button(mContext);
        b3.setText("No, thanks");
        b3.setPadding(40, 15, 40, 50);
        b3.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) 
            {
                if (editor != null) 
                {
                    editor.putBoolean("dontshowagain", true);
                    editor.commit();
                }
                dialog.dismiss();
            }
        });
        ll.addView(b3);

        dialog.setContentView(ll);        
        dialog.show();        
    }
}
