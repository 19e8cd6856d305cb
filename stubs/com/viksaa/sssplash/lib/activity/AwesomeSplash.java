// Stand-in for the splash library's activity (not served here). It plays the splash that
// initSplash configures: the background colour revealed in a circle from the corner that the
// reveal flags give, then the logo, then the title in its font, size and colour, each with its
// duration and technique from the animations library; then it calls animationsFinished.
package com.viksaa.sssplash.lib.activity;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.viksaa.sssplash.lib.model.ConfigSplash;

public abstract class AwesomeSplash extends AppCompatActivity {
    private ConfigSplash configSplash;
    private RevealView background;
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
        background = new RevealView(this, ContextCompat.getColor(this, configSplash.getBackgroundColor()));
        root.addView(background, new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));

        LinearLayout center = new LinearLayout(this);
        center.setOrientation(LinearLayout.VERTICAL);
        center.setGravity(Gravity.CENTER_HORIZONTAL);
        // The logo is always an image here, while the library can instead draw an animated path
        // logo when ConfigSplash is given a path; this stub has no path mode.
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
        final int cx = edge(configSplash.getRevealFlagX(), width);
        final int cy = edge(configSplash.getRevealFlagY(), height);
        float radius = (float) Math.hypot(Math.max(cx, width - cx), Math.max(cy, height - cy));
        ValueAnimator reveal = ValueAnimator.ofFloat(0, radius);
        reveal.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                background.reveal(cx, cy, (Float) animation.getAnimatedValue());
            }
        });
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

    /** The background colour, drawn as a circle that grows from the reveal's centre. */
    private static class RevealView extends View {
        private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        private float cx, cy, radius;

        RevealView(Context context, int color) {
            super(context);
            paint.setColor(color);
        }

        void reveal(float cx, float cy, float radius) {
            this.cx = cx;
            this.cy = cy;
            this.radius = radius;
            invalidate();
        }

        @Override
        protected void onDraw(Canvas canvas) {
            canvas.drawCircle(cx, cy, radius, paint);
        }
    }
}
