// Stand-in for the splash library's activity (not served here). It plays the splash that
// initSplash configures: the background colour revealed in a circle from the corner that the
// reveal flags give, then the logo, then the title in its font, size and colour, each with its
// duration and technique from the animations library; then it calls animationsFinished.
package com.viksaa.sssplash.lib.activity;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewAnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.viksaa.sssplash.lib.model.ConfigSplash;

public abstract class AwesomeSplash extends AppCompatActivity {
    private ConfigSplash configSplash;
    private View background;
    private ImageView logo;
    private TextView title;

    public abstract void initSplash(ConfigSplash configSplash);

    public abstract void animationsFinished();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        configSplash = new ConfigSplash();
        initSplash(configSplash);

        FrameLayout root = new FrameLayout(this);
        background = new View(this);
        background.setBackgroundColor(ContextCompat.getColor(this, configSplash.getBackgroundColor()));
        background.setVisibility(View.INVISIBLE);
        root.addView(background, new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));

        LinearLayout center = new LinearLayout(this);
        center.setOrientation(LinearLayout.VERTICAL);
        center.setGravity(Gravity.CENTER_HORIZONTAL);
        logo = new ImageView(this);
        logo.setImageResource(configSplash.getLogoSplash());
        logo.setVisibility(View.INVISIBLE);
        center.addView(logo);
        title = new TextView(this);
        title.setText(configSplash.getTitleSplash());
        title.setTextColor(ContextCompat.getColor(this, configSplash.getTitleTextColor()));
        title.setTextSize(TypedValue.COMPLEX_UNIT_SP, configSplash.getTitleTextSize());
        title.setTypeface(Typeface.createFromAsset(getAssets(), configSplash.getTitleFont()));
        title.setVisibility(View.INVISIBLE);
        center.addView(title);
        root.addView(center, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER));

        setContentView(root);
        // The reveal needs the background's size, so it starts once the layout is done.
        background.post(new Runnable() {
            @Override
            public void run() {
                revealBackground();
            }
        });
    }

    private static int edge(int flag, int size) {
        return flag == 1 ? 0 : flag == 2 ? size / 2 : size;
    }

    private void revealBackground() {
        int width = background.getWidth();
        int height = background.getHeight();
        int cx = edge(configSplash.getRevealFlagX(), width);
        int cy = edge(configSplash.getRevealFlagY(), height);
        float radius = (float) Math.hypot(Math.max(cx, width - cx), Math.max(cy, height - cy));
        Animator reveal = ViewAnimationUtils.createCircularReveal(background, cx, cy, 0, radius);
        reveal.setDuration(configSplash.getAnimCircularRevealDuration());
        reveal.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                play(logo, configSplash.getAnimLogoSplashTechnique(),
                        configSplash.getAnimLogoSplashDuration(), new Runnable() {
                            @Override
                            public void run() {
                                play(title, configSplash.getAnimTitleTechnique(),
                                        configSplash.getAnimTitleDuration(), new Runnable() {
                                            @Override
                                            public void run() {
                                                animationsFinished();
                                            }
                                        });
                            }
                        });
            }
        });
        background.setVisibility(View.VISIBLE);
        reveal.start();
    }

    private void play(View view, Techniques technique, int duration, final Runnable next) {
        view.setVisibility(View.VISIBLE);
        YoYo.with(technique).duration(duration).withListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                next.run();
            }
        }).playOn(view);
    }
}
