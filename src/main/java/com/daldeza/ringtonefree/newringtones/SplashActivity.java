/*
 * Shows a full-screen splash with a frame animation, then opens MainActivity after a delay, but
 * only if three checks on the package name and the banner ad unit id string pass. If any check
 * fails, the splash stays on screen with no way forward, because back presses are ignored.
 */
package com.daldeza.ringtonefree.newringtones;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.WindowManager;
import android.widget.ImageView;

public class SplashActivity extends Activity {

    public int firstCharIndex;
    public int spareIndex;

    public int bannerCharIndex;
    public String verifyKey;

    @SuppressLint("SuspiciousIndentation")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        setContentView(R.layout.activity_splash);
        firstCharIndex =19;
        spareIndex =12;
        bannerCharIndex = 28;
        ImageView loader = findViewById(R.id.loader);
        loader.setBackgroundResource(R.drawable.loader_animation);
        // The fourth character of verifyKey comes from the literal part, so the first check below
        // compares a fixed character with index 14 of the package name; a package name of 19
        // characters or fewer throws here, before the length test runs.
        verifyKey = "" +this.getPackageName().charAt(firstCharIndex) + "ben" + getPackageName().charAt(19) + getPackageName().charAt(10);

        final AnimationDrawable frameAnimation = (AnimationDrawable) loader.getBackground();

        frameAnimation.start();
        // Only continue when the package name and ad unit id match the expected build
        if (Character.toString(this.getPackageName().charAt(14)).equals(Character.toString(verifyKey.charAt(3)))
                && Character.toString(getString(R.string.banner_ad_unit_id).charAt(28)).equals("2")
                && getPackageName().length()==43)
        {
            openMainActivity();
        }
    }
    /**
     * Empty, so back cannot leave the splash before the timer fires.
     */
    @Override
    public void onBackPressed() {
    }

    /**
     * After 2500 ms, this starts MainActivity with the slide animation and finishes the splash, so
     * back from MainActivity does not return here.
     */
    public final void openMainActivity() {
        /* New Handler to start the Menu-Activity
         * and close this Splash-Screen after some seconds.*/
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                /* Create an Intent that will start the Menu-Activity. */
                Intent mainIntent = new Intent(SplashActivity.this,
                        MainActivity.class);
                SplashActivity.this.startActivity(mainIntent);
                SplashActivity.this.overridePendingTransition(R.anim.slide_in_left_activities,R.anim.slide_out_left_activities);
                SplashActivity.this.finish();
            }
        }, 2500);
    }

}
