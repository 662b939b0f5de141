/*
 * Shows a list filled by loadCrossPromo, which finishes when buttonExit is called.
 */
package com.jalbeza.app.frame.activities;

import android.os.Bundle;
import android.widget.ListView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.jalbeza.app.frame.R;

/**
 * Lists the developer's other apps; the close button closes the screen.
 */
public class CrossPromoActivity extends BaseActivity {

    @BindView(R.id.listViewFreeApps)
    ListView listViewFreeApps;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cross_promo);
        // Binding must come after setContentView, because ButterKnife looks the fields up in the
        // inflated layout.
        ButterKnife.bind(this);
        loadCrossPromo(listViewFreeApps);
    }

    void buttonExit() {
        finish();
    }
}
