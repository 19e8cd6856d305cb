/*
 * Checks the list, grid and pager adapters against the local news API server, with native graphics
 * so that loaded images can be read pixel by pixel. Row adapters must show title, date and either
 * the fetched thumbnail or a grey placeholder, and the grid adapter must follow setGridData. The
 * pager must fetch each page's own article and related items over the app's single request queue
 * and zoom the photo only on the page tapped.
 */
package com.galravik.kalteng;

import static com.galravik.kalteng.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ArrayAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.galravik.kalteng.adapter.GalleryArrayAdapter;
import com.galravik.kalteng.adapter.GalleryViewAdapter;
import com.galravik.kalteng.adapter.NewsPagerAdapter;
import com.galravik.kalteng.adapter.VideoAdapter;
import com.galravik.kalteng.adapter.VideoAdapterRelated;
import com.galravik.kalteng.model.NewsItem;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AdaptersTest {
    /**
     * Centre colour of the thumbnail the server returns; PLACEHOLDER_GREY is the centre colour
     * when an item's photo can't be loaded.
     */
    private static final int PHOTO_BLUE = 0xFF1565C0;
    private static final int PLACEHOLDER_GREY = Color.rgb(189, 189, 189);

    private static NewsItem item(String id, String title, String photo) {
        NewsItem item = new NewsItem();
        item.setId(id);
        item.setTitle(title);
        // The id is appended to a fixed prefix, so each row's date text also tells which item it
        // shows.
        item.setDate("2026-12-1" + id);
        item.setPhoto(photo);
        return item;
    }

    private static ArrayList<NewsItem> items() {
        // Keeps the scheme, host and port of the API address and swaps everything from "/api/" on
        // for the thumbnail path, so the photo comes from the same local server; the second item's
        // photo is the literal text "null", which must end at the placeholder.
        String photo = AppTestSupport.api().apiAddress().replaceFirst("/api/.*", "/photo/thumb/1.png");
        return new ArrayList<>(Arrays.asList(item("1", "Berita satu", photo), item("2", "Berita dua", "null")));
    }

    /** The centre pixel of what Picasso put into the image view, once it has put something. */
    private static int shownColor(View row, int imageId) {
        ImageView image = (ImageView) row.findViewById(imageId);
        // Picasso fills the view asynchronously, so the pixel is read only once a bitmap drawable
        // is in place, not whatever drawable was there before it.
        waitFor(() -> image.getDrawable() instanceof BitmapDrawable);
        android.graphics.Bitmap bitmap = ((BitmapDrawable) image.getDrawable()).getBitmap();
        return bitmap.getPixel(bitmap.getWidth() / 2, bitmap.getHeight() / 2);
    }

    private static View row(ViewGroup list, int position) {
        // getChildAt counts laid-out children, which matches the adapter position only while the
        // view hasn't scrolled, as in these short lists.
        waitFor(() -> list.getChildCount() > position);
        return list.getChildAt(position);
    }

    @Test
    public void rowAdaptersShowEachItemWithItsPhotoOrThePlaceholder() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        ArrayList<ArrayAdapter<NewsItem>> adapters = new ArrayList<>();
        adapters.add(new GalleryArrayAdapter(activity, R.layout.row_gallery, items()));
        adapters.add(new VideoAdapter(activity, R.layout.row_video, items()));
        adapters.add(new VideoAdapterRelated(activity, R.layout.row_video_related, items()));
        for (ArrayAdapter<NewsItem> adapter : adapters) {
            // Each adapter gets a fresh ListView set as the whole content, so rows from the
            // previous adapter can't be found.
            ListView list = new ListView(activity);
            activity.setContentView(list);
            list.setAdapter(adapter);

            View first = row(list, 0);
            assertEquals("Berita satu", ((TextView) first.findViewById(R.id.textViewRowTitle)).getText().toString());
            assertEquals("2026-12-11", ((TextView) first.findViewById(R.id.textViewRowDate)).getText().toString());
            assertEquals(PHOTO_BLUE, shownColor(first, R.id.imageViewRowPhoto));
            assertEquals(PLACEHOLDER_GREY, shownColor(row(list, 1), R.id.imageViewRowPhoto));
        }
    }

    @Test
    public void galleryGridShowsTheListThatSetGridDataGives() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        GridView grid = new GridView(activity);
        grid.setNumColumns(2);
        activity.setContentView(grid);
        ArrayList<NewsItem> first = items();
        GalleryViewAdapter adapter = new GalleryViewAdapter(activity, R.layout.row_photo,
                new ArrayList<>(first.subList(0, 1)));
        grid.setAdapter(adapter);
        assertEquals(PHOTO_BLUE, shownColor(row(grid, 0), R.id.grid_item_image));

        // Hands over both items; the grid must grow to two cells and draw the second with the
        // placeholder.
        adapter.setGridData(first);
        assertEquals(2, grid.getCount());
        assertEquals(PLACEHOLDER_GREY, shownColor(row(grid, 1), R.id.grid_item_image));
    }

    @Test
    public void pagerPagesLoadTheirOwnArticleAndZoomTheirPhoto() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        ViewPager pager = new ViewPager(activity);
        activity.setContentView(pager);
        ArrayList<NewsItem> news = new ArrayList<>(Arrays.asList(item("1", "", ""), item("6", "", "")));
        // Creates the app's queue before counting, so its dispatcher threads are already included
        // and any second queue made by the pages would raise the count checked at the end.
        AppController.getInstance().getRequestQueue();
        long threads = AppTestSupport.volleyThreads();
        pager.setAdapter(new NewsPagerAdapter(activity, activity, activity.getSupportFragmentManager(), news, 2));

        View[] pages = {row(pager, 0), row(pager, 1)};
        for (View page : pages) {
            waitFor(() -> ((GridView) page.findViewById(R.id.RelatedNews)).getCount() > 0);
        }
        assertEquals("Harga karet naik, petani Kapuas bersyukur",
                ((TextView) pages[0].findViewById(R.id.title)).getText().toString());
        assertEquals(4, ((GridView) pages[0].findViewById(R.id.RelatedNews)).getCount());
        assertEquals("Kalteng Putra menang tipis atas tamu",
                ((TextView) pages[1].findViewById(R.id.title)).getText().toString());
        assertEquals(3, ((GridView) pages[1].findViewById(R.id.RelatedNews)).getCount());
        assertEquals(threads, AppTestSupport.volleyThreads());

        WebView web = (WebView) pages[1].findViewById(R.id.content);
        // A link to Config's domain stays in the WebView: false is returned and no activity is
        // started.
        assertFalse(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "https://" + Config.ANTARA_DOMAIN + "/"));
        assertNull(shadowOf(activity).getNextStartedActivity());

        // Zooming on the first page shows its zoom frame with the photo caption and hides its
        // scroll content, while the second page keeps its scroll content visible.
        pages[0].findViewById(R.id.photo).performClick();
        assertEquals(View.VISIBLE, pages[0].findViewById(R.id.frame_image_zoom).getVisibility());
        assertEquals(View.GONE, pages[0].findViewById(R.id.scroll_content).getVisibility());
        assertEquals("Petani karet menimbang hasil sadapan",
                ((TextView) pages[0].findViewById(R.id.caption_zoom)).getText().toString());
        assertEquals(View.VISIBLE, pages[1].findViewById(R.id.scroll_content).getVisibility());
    }
}
