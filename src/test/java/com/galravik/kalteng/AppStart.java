/*
 * Starts the app through Splash against the local news API server and waits until the first list
 * shows a photo in every visible row. It then prints the action bar title and each row's date and
 * title, and saves a PNG of the whole window under target.
 */
package com.galravik.kalteng;

import static com.galravik.kalteng.AppTestSupport.waitFor;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import com.galravik.kalteng.model.NewsItem;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * The app's start on this machine, with Robolectric as its Android host: not a test (mvn test
 * doesn't pick it up). Run: mvn -B test -Dtest=AppStart
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class AppStart {

    @Test
    public void start() throws IOException {
        System.out.println("News API stand-in: " + AppTestSupport.api().apiAddress());
        MainActivity main = AppTestSupport.startApp();
        ListView list = AppTestSupport.shownList(main);
        // getChildCount covers only rows laid out on screen, so rows below the fold are not waited
        // for; the print loop uses getCount to reach every item.
        waitFor(() -> {
            for (int i = 0; i < list.getChildCount(); i++) {
                if (((ImageView) list.getChildAt(i).findViewById(R.id.imageViewRowPhoto)).getDrawable() == null) {
                    return false;
                }
            }
            return true;
        });

        // Lets Picasso's fade-in end before the screenshot.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        System.out.println("Title: " + main.getSupportActionBar().getTitle());
        for (int i = 0; i < list.getCount(); i++) {
            NewsItem item = (NewsItem) list.getItemAtPosition(i);
            System.out.println("  " + item.getDate() + "  " + item.getTitle());
        }

        View screen = main.getWindow().getDecorView();
        // With the qualifiers w360dp-h640dp at xhdpi, two pixels to a dp, the decor view and so
        // the bitmap come out at about 720 by 1280 pixels.
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        File png = new File("target/screenshot-terkini.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            // PNG is lossless, so the quality value 100 is ignored; the try block closes the file
            // whether compress succeeds or not.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screenshot: " + png.getAbsolutePath());
    }
}
