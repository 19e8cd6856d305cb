/*
 * Opens NewsDetailActivity against the local news API server and checks what it shows: the article
 * fields, body and photo, and related news that replace the screen when tapped. It also covers
 * links inside the body that open another detail, sharing of the article address, the photo zoom
 * that Back closes, and a hidden ad slot. An item needs only its id, because the activity loads
 * everything else itself.
 */
package com.galravik.kalteng;

import static com.galravik.kalteng.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.GridView;
import android.widget.TextView;

import com.galravik.kalteng.model.NewsItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowWebView;

@RunWith(RobolectricTestRunner.class)
public class NewsDetailActivityTest {
    /**
     * The address that the article with id 1 shows in its url field and shares.
     */
    private static final String URL_1 = "https://www.news-agency.example/berita/1/harga-karet-naik--petani-kapuas-bersyukur";

    /** Opens the detail as a list does, with a NewsItem extra, and waits for its related news. */
    private static NewsDetailActivity open(String id) {
        // Called first so that Config's API address points at the local server before the activity
        // reads it.
        AppTestSupport.api();
        NewsItem item = new NewsItem();
        item.setId(id);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), NewsDetailActivity.class)
                .putExtra(NewsDetailActivity.EXTRA_NEWSITEM, item);
        return waitForRelated(Robolectric.buildActivity(NewsDetailActivity.class, intent).setup().get());
    }

    private static NewsDetailActivity waitForRelated(NewsDetailActivity detail) {
        // The related-news header turning visible is taken as the sign that the related request
        // has been answered.
        waitFor(() -> detail.findViewById(R.id.grid_header).getVisibility() == View.VISIBLE);
        return detail;
    }

    private static String text(NewsDetailActivity detail, int id) {
        return ((TextView) detail.findViewById(id)).getText().toString();
    }

    @Test
    public void theArticleFillsTheScreenAndARelatedTapReplacesIt() {
        NewsDetailActivity detail = open("1");

        assertEquals("Harga karet naik, petani Kapuas bersyukur", text(detail, R.id.title));
        // The date and the view count are joined with " - ", and the count is followed by "
        // views".
        assertEquals("2026-12-12 09:00:00 - 1520 views", text(detail, R.id.date));
        assertEquals("Petani karet menimbang hasil sadapan", text(detail, R.id.caption));
        assertEquals("Rudi", text(detail, R.id.author));
        assertEquals("Sari", text(detail, R.id.editor));
        assertEquals(URL_1, text(detail, R.id.url));
        assertEquals("Ekonomi", detail.getSupportActionBar().getTitle());
        assertEquals(View.VISIBLE, detail.findViewById(R.id.photo).getVisibility());
        ShadowWebView web = shadowOf((WebView) detail.findViewById(R.id.content));
        // The body reaches the WebView through loadDataWithBaseURL, so the recorded data holds the
        // article's HTML.
        assertTrue(web.getLastLoadDataWithBaseURL().data.contains("<p>Harga karet naik"));

        GridView related = (GridView) detail.findViewById(R.id.RelatedNews);
        assertEquals(4, related.getCount());
        assertEquals("2", ((NewsItem) related.getItemAtPosition(0)).getId());
        related.performItemClick(null, 0, 0);
        Intent next = shadowOf(detail).getNextStartedActivity();
        assertEquals("2", ((NewsItem) next.getSerializableExtra(NewsDetailActivity.EXTRA_NEWSITEM)).getId());
        // The related tap opens item 2 and finishes this detail, so Back won't return to the first
        // article.
        assertTrue(detail.isFinishing());
    }

    @Test
    public void emptyFieldsAreHiddenAndZeroViewsLeftOut() {
        NewsDetailActivity noCaption = open("2");
        assertEquals(View.GONE, noCaption.findViewById(R.id.caption).getVisibility());
        assertEquals(View.GONE, noCaption.findViewById(R.id.editor).getVisibility());

        Intent byId = new Intent(RuntimeEnvironment.getApplication(), NewsDetailActivity.class)
                .putExtra("news_id", "3");
        NewsDetailActivity zeroViews = waitForRelated(
                Robolectric.buildActivity(NewsDetailActivity.class, byId).setup().get());
        assertEquals("2026-12-11 15:00:00", text(zeroViews, R.id.date));

        NewsDetailActivity noPhoto = open("5");
        assertEquals(View.GONE, noPhoto.findViewById(R.id.photo).getVisibility());
    }

    @Test
    public void linksToTheNewsSitesOpenAnotherDetail() {
        NewsDetailActivity detail = open("1");
        WebView web = (WebView) detail.findViewById(R.id.content);
        // A news-site link whose path is /berita/<id>/<slug> is taken over: true comes back and a
        // detail for that id starts, while this one stays open.
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web,
                "https://news-bureau.example/berita/7/atlet-dayung"));
        Intent next = shadowOf(detail).getNextStartedActivity();
        assertEquals("7", ((NewsItem) next.getSerializableExtra(NewsDetailActivity.EXTRA_NEWSITEM)).getId());
        assertFalse(detail.isFinishing());

        // A link with the same path on another host, and the root of Config's domain, are left to
        // the WebView, and nothing is started.
        assertFalse(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "https://example.org/berita/7/x"));
        assertFalse(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "https://" + Config.ANTARA_DOMAIN + "/"));
        assertNull(shadowOf(detail).getNextStartedActivity());
    }

    @Test
    public void shareSendsTheArticleUrl() {
        NewsDetailActivity detail = open("1");
        assertTrue(shadowOf(detail).clickMenuItem(R.id.menu_share));
        Intent chooser = shadowOf(detail).getNextStartedActivity();
        // Share goes through a chooser; the wrapped send intent carries the article address as its
        // text.
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(URL_1, share.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void photoTapZoomsAndBackRestoresTheCategoryTitle() {
        NewsDetailActivity detail = open("1");
        detail.findViewById(R.id.photo).performClick();
        // The photo tap commits its fragment asynchronously, so pending transactions are run
        // before the zoom frame is read.
        detail.getSupportFragmentManager().executePendingTransactions();

        View zoom = detail.findViewById(R.id.frame_container);
        assertEquals("Petani karet menimbang hasil sadapan",
                ((TextView) zoom.findViewById(R.id.caption)).getText().toString());
        assertEquals("Harga karet naik, petani Kapuas bersyukur", detail.getSupportActionBar().getTitle());

        // Back pops the zoom fragment instead of closing the activity, and the category title
        // comes back.
        detail.onBackPressed();
        detail.getSupportFragmentManager().executePendingTransactions();
        assertNull(detail.getSupportFragmentManager().findFragmentById(R.id.frame_container));
        assertEquals("Ekonomi", detail.getSupportActionBar().getTitle());
        assertFalse(detail.isFinishing());
    }

    @Test
    public void theAdStandInsNoFillHidesThe300Slot() {
        NewsDetailActivity detail = open("1");
        // When no ad is filled, the 300 slot is set to GONE.
        assertEquals(View.GONE, detail.findViewById(R.id.adView300).getVisibility());
    }
}
