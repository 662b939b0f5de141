/*
 * Counts app launches in private preferences and, once the launch and day thresholds are met,
 * shows a three-button rating dialog. app_launched fills the static title and package name that
 * showRateDialog reads, so it must run first. One preferences editor is shared between the two
 * methods. The dialog's decline button writes a flag through that editor, and app_launched returns
 * at once on any later launch that finds the flag set.
 */
package com.jalbeza.app.frame.tools;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalbeza.app.frame.Const;
import com.jalbeza.app.frame.R;

public class AppRater implements Const
{
  /**
   * With zero days, the time test passes whenever the clock has not gone back before the stored
   * first launch, so the launch count decides when the prompt appears.
   */
  private final static int DAYS_UNTIL_PROMPT = 0;//Min number of days
  private final static int LAUNCHES_UNTIL_PROMPT = 7;//Min number of launches
  private static String APP_TITLE = "";// Name of the app
  private static String APP_PNAME = "";// Package Name of the app

  public static void app_launched(Context mContext)
  {
    // This is the same preferences file that DrawState uses for saved drawing state.
    SharedPreferences prefs = mContext.getSharedPreferences("WALLPAINTER_STATE", Context.MODE_PRIVATE);
    APP_TITLE = mContext.getString(R.string.app_name);
    APP_PNAME = mContext.getPackageName();

    // After the user declines, nothing more is counted or shown.
    if (prefs.getBoolean("dontshowagain", false))
    {
      return;
    }

    SharedPreferences.Editor editor = prefs.edit();

    // Increment launch counter
    long launch_count = prefs.getLong("launch_count", 0) + 1;
    editor.putLong("launch_count", launch_count);
    Log.i("AppRater", "Lauch count: " + launch_count);

    // Get date of first launch
    Long date_firstLaunch = prefs.getLong("date_firstlaunch", 0);
    // 0 means no first-launch time is stored yet, so the current time is recorded on the first
    // counted launch.
    if (date_firstLaunch == 0)
    {
      date_firstLaunch = System.currentTimeMillis();
      editor.putLong("date_firstlaunch", date_firstLaunch);
    }

    // Wait at least n days before opening
    if (launch_count >= LAUNCHES_UNTIL_PROMPT)
    {
      // The day count is turned into milliseconds and added to the first-launch time. With 0 days
      // nothing is added, so on the seventh launch the current time is compared with the stored
      // first-launch time.
      if (System.currentTimeMillis() >= date_firstLaunch + (DAYS_UNTIL_PROMPT * 24 * 60 * 60 * 1000))
      {
        // The counter is never reset, so the dialog appears on every launch from the seventh
        // onward until the user declines. "Remind me later" changes no preference.
        showRateDialog(mContext, editor);
      }
    }
    // The new count and first-launch time are committed even when the dialog opens. The dialog's
    // decline handler commits this same editor again later.
    editor.commit();
  }

  public static void showRateDialog(final Context mContext, final SharedPreferences.Editor editor)
  {
    final Dialog dialog = new Dialog(mContext);
    dialog.setTitle("Rate " + APP_TITLE);

    LinearLayout ll = new LinearLayout(mContext);
    ll.setOrientation(LinearLayout.VERTICAL);

    TextView tv = new TextView(mContext);
    tv.setText("If you enjoy using " + APP_TITLE + ", please take a moment to rate it. Thanks for your support!");
    tv.setWidth(240);
    tv.setPadding(4, 0, 4, 10);
    ll.addView(tv);

    Button b1 = new Button(mContext);
    b1.setText("Rate " + APP_TITLE);
    b1.setOnClickListener(new View.OnClickListener()
    {
      @Override
      public void onClick(View v)
      {
        // Builds a market details URI from the package name that app_launched stored.
        mContext.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + APP_PNAME)));
        dialog.dismiss();
      }
    });
    ll.addView(b1);

    Button b2 = new Button(mContext);
    b2.setText("Remind me later");
    b2.setOnClickListener(new View.OnClickListener()
    {
      @Override
      public void onClick(View v)
      {
        dialog.dismiss();
      }
    });
    ll.addView(b2);

    Button b3 = new Button(mContext);
    b3.setText("No, thanks");
    b3.setOnClickListener(new View.OnClickListener()
    {
      @Override
      public void onClick(View v)
      {
        // With no editor, declining only closes the dialog, and the prompt can appear again.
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
