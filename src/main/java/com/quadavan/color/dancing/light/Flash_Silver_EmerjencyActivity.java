/*
 * Shows the emergency light pattern: the animated background of the emerjencyanim layout is
 * fetched once in onCreate and started from onResume, so it plays whenever the screen is in the
 * foreground.
 */
package com.quadavan.color.dancing.light;

import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.LinearLayout;

public class Flash_Silver_EmerjencyActivity extends AppCompatActivity {
    private LinearLayout emerjencyanim;
    private AnimationDrawable animationDrawable;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.flash_silver_activity_emerjency);
        emerjencyanim = findViewById(R.id.emerjencyanim);
        // The cast requires an animation drawable as the view's background; a null background
        // passes through as null and is skipped in onResume.
        animationDrawable = (AnimationDrawable) emerjencyanim.getBackground();
    }
    @Override
    protected void onResume() {
        super.onResume();
        if (animationDrawable != null && !animationDrawable.isRunning())
            animationDrawable.start();
    }
}
