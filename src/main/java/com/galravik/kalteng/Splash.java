/*
 * Plays an animated splash screen with a circular reveal, then the logo, then the title. When the
 * animations end, it opens MainActivity if a network connection is available, or shows a toast and
 * stays on this screen if not.
 */
package com.galravik.kalteng;

import android.content.Intent;
import android.widget.Toast;

import com.galravik.kalteng.utils.Utils;
import com.daimajia.androidanimations.library.Techniques;
import com.viksaa.sssplash.lib.activity.AwesomeSplash;
import com.viksaa.sssplash.lib.model.ConfigSplash;

/**
 * The AwesomeSplash base class calls initSplash to set up the animations and animationsFinished
 * once they have played.
 */
public class Splash extends AwesomeSplash {
    @Override
    public void initSplash(ConfigSplash configSplash) {

        //Customize Circular Reveal
        configSplash.setBackgroundColor(R.color.colorRed);
        // The reveal and logo fade each last 800 ms, and the title animation lasts 1000 ms.
        configSplash.setAnimCircularRevealDuration(800); //int ms
        configSplash.setRevealFlagX(3);
        configSplash.setRevealFlagY(1);

        //Customize Logo
        configSplash.setLogoSplash(R.drawable.logo_galravik);
        configSplash.setAnimLogoSplashDuration(800); //int ms
        configSplash.setAnimLogoSplashTechnique(Techniques.FadeIn);


        //Customize Title
        configSplash.setTitleSplash("portal.example".toUpperCase());
        configSplash.setTitleTextColor(R.color.White);
        configSplash.setTitleTextSize(Config.SPLASH_TITLE_SIZE); //float value
        configSplash.setAnimTitleDuration(1000);
        configSplash.setAnimTitleTechnique(Techniques.FadeInUp);
        // The font path is relative to the app's assets folder.
        configSplash.setTitleFont("fonts/Montserrat-Bold.ttf"); //font located in assets/fonts/


    }

    @Override
    public void animationsFinished() {

        // Without a connection, only the toast is shown; nothing here retries or leaves the
        // splash.
        if (Utils.isNetworkConnected(this)) {
            Intent intent = new Intent(this, MainActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
            startActivity(intent);
            // Finishing the splash removes it from the back stack, so Back from MainActivity does
            // not return to it.
            finish();
        } else {
            Toast.makeText(this, R.string.no_connection, Toast.LENGTH_LONG).show();
        }

    }
}
