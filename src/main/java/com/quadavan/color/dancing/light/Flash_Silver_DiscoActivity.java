/*
 * Plays a looping light animation full screen: onCreate reads the layout background as an
 * AnimationDrawable, and onResume starts it each time the screen comes back, provided it exists
 * and is idle.
 */
package com.quadavan.color.dancing.light;

import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.LinearLayout;

public class Flash_Silver_DiscoActivity extends AppCompatActivity {
    private LinearLayout layoutintprocess;
    private AnimationDrawable animationDrawable;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.flash_silver_activity_disco);
        layoutintprocess = findViewById(R.id.layoutintprocess);
        // A missing background casts to null, which the check in onResume then skips; any other
        // drawable type throws here instead.
        animationDrawable = (AnimationDrawable) layoutintprocess.getBackground();
    }
    @Override
    protected void onResume() {
        super.onResume();
        if (animationDrawable != null && !animationDrawable.isRunning())
            animationDrawable.start();
    }
}
