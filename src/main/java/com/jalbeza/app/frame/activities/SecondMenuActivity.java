/*
 * Serves as a menu screen whose buttons each log a launcher event through Analytics and then start
 * another activity. The gallery button opens GalleryActivity, while the create-frame and
 * animated-frame buttons both open CreateFrameActivity with a different frame-type extra. Views
 * are injected by ButterKnife right after the layout is set, so every listener registered
 * afterwards can rely on its button field being filled. As the last step of onCreate, the list
 * view is handed to the inherited loadCrossPromo.
 */
package com.jalbeza.app.frame.activities;

import android.content.Intent;
import android.graphics.Point;
import android.os.Build;
import android.os.Bundle;
import android.view.Display;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.jalbeza.app.frame.Const;
import com.jalbeza.app.frame.R;
import com.jalbeza.app.frame.helpers.Analytics;

public class SecondMenuActivity extends BaseActivity implements Const {

    @BindView(R.id.buttonCreateFrame)
    Button buttonCreateFrame;

    @BindView(R.id.buttonAnimatedFrames)
    Button buttonAnimatedFrames;

    @BindView(R.id.buttonGallery)
    Button buttonGallery;

    @BindView(R.id.buttonRecomApps)
    Button buttonRecommendedApps;

    @BindView(R.id.listViewFreeApps)
    ListView listViewFreeApps;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_second_menu);
        // Must follow setContentView, since binding looks the ids up in the inflated layout; the
        // setOnClickListener calls below would hit null fields if it were moved after them.
        ButterKnife.bind(this);

        // Reads the screen size into size in pixels; getSize exists only from HONEYCOMB_MR2, so
        // older releases fall back to the separate width and height getters.
        Display display = getWindowManager().getDefaultDisplay();
        Point size = new Point();

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR2) {
            display.getSize(size);
        } else {
            size.x = display.getWidth();
            size.y = display.getHeight();
        }

        buttonGallery.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The event is logged before startActivity, so it is recorded even if opening the
                // next screen throws.
                Analytics.logLauncherButtonEvent(SecondMenuActivity.this, Analytics.LauncherClickGallery);
                Intent intent = new Intent(SecondMenuActivity.this, GalleryActivity.class);
                startActivity(intent);
            }
        });

        buttonCreateFrame.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Analytics.logLauncherButtonEvent(SecondMenuActivity.this, Analytics.LauncherClickCreateFrame);
                Intent intent = new Intent(SecondMenuActivity.this, CreateFrameActivity.class);
                // Both frame buttons open the same CreateFrameActivity. Only the KEY_FRAME_TYPE
                // extra tells it which mode to start in.
                intent.putExtra(CreateFrameActivity.KEY_FRAME_TYPE, CreateFrameActivity.CREATE_OWN_FRAME);
                startActivity(intent);
            }
        });

        buttonAnimatedFrames.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Analytics.logLauncherButtonEvent(SecondMenuActivity.this, Analytics.LauncherClickAnimatedFrame);
                Intent intent = new Intent(SecondMenuActivity.this, CreateFrameActivity.class);
                intent.putExtra(CreateFrameActivity.KEY_FRAME_TYPE, CreateFrameActivity.ANIMATED_FRAME);
                startActivity(intent);
            }
        });

        loadCrossPromo(listViewFreeApps);
    }
}
