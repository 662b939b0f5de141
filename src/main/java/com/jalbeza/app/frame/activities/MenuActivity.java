/*
 * Launcher menu. After binding its views it wires two buttons, loads the stored spacing setting
 * into the application, fills the cross-promo list and adds the GDPR icon. On Android 6 and newer
 * the start button first needs write-storage permission; if it is missing, the button requests it
 * and the flow resumes in onRequestPermissionsResult. On both paths an interstitial is shown, and
 * its completion callback opens SecondMenuActivity.
 */
package com.jalbeza.app.frame.activities;

import android.Manifest;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Point;
import android.os.Build;
import android.os.Bundle;
import android.view.Display;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.camocode.android.ads.ActionAdListener;
import com.camocode.android.ads.gdpr.GdprHelper;
import com.jalbeza.app.frame.Const;
import com.jalbeza.app.frame.R;
import com.jalbeza.app.frame.WallpainterApplication;
import com.jalbeza.app.frame.helpers.Analytics;

public class MenuActivity extends BaseActivity implements Const {

    @BindView(R.id.buttonFunnyApps)
    Button buttonFunnyApps;
    @BindView(R.id.buttonStart)
    Button buttonStart;
    @BindView(R.id.buttonRecomApps)
    Button buttonRecommendedApps;
    @BindView(R.id.listViewFreeApps)
    ListView listViewFreeApps;

    /**
     * Links the request made by the start button to the matching case in
     * onRequestPermissionsResult.
     */
    private final int REQUEST_CODE_WRITE_PERMISSIONS = 124;


    /**
     * Spacing is stored as a string and defaults to 75; Integer.valueOf throws
     * NumberFormatException if the stored text is not a whole number.
     */
    private void getPreferences() {
        SharedPreferences prefs = getSharedPreferences("WALLPAINTER_STATE", MODE_PRIVATE);
        ((WallpainterApplication) getApplication()).setSpacing(Integer.valueOf(prefs.getString("SETTINGS_SPACING", "75")));
    }

    /**
     * Finishes the menu directly rather than using the default back handling.
     */
    @Override
    public void onBackPressed() {
        finish();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_menu);
        ButterKnife.bind(this);

        // to get width and height
        Display display = getWindowManager().getDefaultDisplay();
        Point size = new Point();
        // getSize exists only from API 13; older devices fall back to the width and height
        // getters.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR2) {
            display.getSize(size);
        } else {
            size.x = display.getWidth();
            size.y = display.getHeight();
        }

        buttonFunnyApps.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Analytics.logLauncherButtonEvent(MenuActivity.this, Analytics.LauncherClickFunnyApps);
                launchLink("https://play.google.com/store/apps/developer?id=Example+Studio");
            }
        });

        buttonStart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Analytics.logLauncherButtonEvent(MenuActivity.this, Analytics.LauncherClickStart);
                // Runtime permission checks exist only from API 23; earlier versions grant the
                // permission at install time.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    int permissionCheck = checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE);
                    if (permissionCheck != PackageManager.PERMISSION_GRANTED) {
                        requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                REQUEST_CODE_WRITE_PERMISSIONS);
                        // Leaves without the ad, because the start resumes only after the user
                        // answers the permission dialog.
                        return;
                    }
                }

                /*
                 * Start main activity after showing advertisement
                 */
                adsManager.showInterstitial(MenuActivity.this, new ActionAdListener() {
                    @Override
                    public void startAction() {
                        // Runs when the interstitial finishes, so the next menu opens after the
                        // ad.
                        Intent intent = new Intent(MenuActivity.this, SecondMenuActivity.class);
                        startActivity(intent);
                    }
                });

            }
        });

        getPreferences();
        loadCrossPromo(listViewFreeApps);
        GdprHelper.addGdprIcon(MenuActivity.this);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String permissions[], int[] grantResults) {
        switch (requestCode) {
            case REQUEST_CODE_WRITE_PERMISSIONS:
                // An empty result array means the request was interrupted, and it is handled like
                // a denial.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    adsManager.showInterstitial(MenuActivity.this, new ActionAdListener() {
                        @Override
                        public void startAction() {
                            Intent intent = new Intent(MenuActivity.this, SecondMenuActivity.class);
                            startActivity(intent);
                        }
                    });
                } else {
                    Toast.makeText(this, "Cannot use application without write permission.", Toast.LENGTH_SHORT).show();
                }
                break;
            default:
                // Request codes other than this one go to the superclass.
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

}
