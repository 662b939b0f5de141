package com.camocode.android.ads.gdpr;

import android.app.Activity;
import android.os.Bundle;
import android.widget.Button;

/**
 * Stand-in for the ads library's consent screen: one button that accepts and returns RESULT_OK.
 */
public class GdprActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Button accept = new Button(this);
        accept.setText("Accept");
        accept.setOnClickListener(v -> {
            setResult(RESULT_OK);
            finish();
        });
        setContentView(accept);
    }
}
