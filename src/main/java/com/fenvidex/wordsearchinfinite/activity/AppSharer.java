/*
 * Shows a share dialog under the same launch-count and elapsed-time rule as the rating prompt, but
 * it keeps its own "appsharer" preferences and waits three days, so the two prompts are counted
 * apart. maybeShowSharePrompt counts each call, stores the time of the first call and passes its
 * editor to showShareDialog. Only the No-thanks button writes "dontshowagain", and once that flag
 * is set later calls return at once.
 */
package com.fenvidex.wordsearchinfinite.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

public class AppSharer 
{
    public static void maybeShowSharePrompt(final Context mContext)
    {
        // Mode 0 is MODE_PRIVATE. With the flag set the method returns before the launch counter
        // is advanced.
        final SharedPreferences prefs = mContext.getSharedPreferences("appsharer", 0);
        if (prefs.getBoolean("dontshowagain", false)) { return ; }
        
        SharedPreferences.Editor editor = prefs.edit();
        
        // Increment launch counter
        long launch_count = prefs.getLong("launch_count", 0) + 1;
        editor.putLong("launch_count", launch_count);

        // Get date of first launch
        long date_firstLaunch = prefs.getLong("date_firstlaunch", 0);
        // A stored 0 means no first call yet; the current time is saved then and reused on every
        // later check.
        if (date_firstLaunch == 0)
        {
            date_firstLaunch = System.currentTimeMillis();
            editor.putLong("date_firstlaunch", date_firstLaunch);
        }
        
        // Wait at least 3 days before opening
        if (launch_count >= 5) 
        {
            // Three days is 259,200,000 ms. Example: on the fifth call, four days after the first,
            // the dialog opens; at two days nothing is shown, and each later call tests again.
            if (System.currentTimeMillis() >= date_firstLaunch + (1000 * 60 * 60 * 24 * 3)) 
            {
            	showShareDialog(mContext, editor);
            }
        }
        
        // show() does not block, so the count and date are committed right after the dialog
        // appears, before any button is pressed.
        editor.commit();
    }   
    
    public static void showShareDialog(final Context context, final SharedPreferences.Editor editor) 
    {
        final Dialog dialog = new Dialog(context);
        dialog.setTitle("Share Word Search Infinite");

        LinearLayout ll = new LinearLayout(context);
        ll.setOrientation(LinearLayout.VERTICAL);

        TextView tv = new TextView(context);
        tv.setText("If you enjoy playing Word Search Infinite, please take a moment to share it. Thanks for your support!");
        tv.setPadding(40, 15, 40, 15);
        ll.addView(tv);

        Button b1 = new Button(context);
        b1.setText("Share Word Search Infinite");
        b1.setPadding(40,  15, 40, 15);
        // Sends plain-text ACTION_SEND through the system chooser with a store link in the body.
        // Any exception is swallowed and the dialog still closes. Sharing writes no flag, so the
        // prompt can return on later calls.
        b1.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) 
            {
                try 
                {
                  Intent sendIntent = new Intent();
                  sendIntent.setAction(Intent.ACTION_SEND);
                  sendIntent.setType("text/plain");
                  sendIntent.putExtra(Intent.EXTRA_SUBJECT, "Word Search Infinite");
                  sendIntent.putExtra(Intent.EXTRA_TEXT, "\n" + "I enjoy playing this game - try it out!" + "\n\n" + 
                      "https://play.google.com/store/apps/details?id=" + "com.fenvidex.wordsearchinfinite" + 
                      "\n\n");
                  context.startActivity(Intent.createChooser(sendIntent, "Share Word Search Infinite"));
                } 
                catch(Exception e) { }
                dialog.dismiss();
            }
        });
        ll.addView(b1);

        Button b2 = new Button(context);
        b2.setText("Remind me later");
        b2.setPadding(40,  15, 40, 15);
        b2.setOnClickListener(new View.OnClickListener() 
        {
            public void onClick(View v) 
            {
                dialog.dismiss();
            }
        });
        ll.addView(b2);

        Button b3 = new Button(context);
        b3.setText("No, thanks");
        b3.setPadding(40, 15, 40, 50);
        // No thanks is the only choice that stops future prompts, and it does so only when an
        // editor was passed in.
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
