/*
 * Shows one news article fetched from the API by id, followed by a grid of related articles.
 * onCreate reads the id from the intent, either as a serialized NewsItem or as a "news_id" string,
 * and loadDetailNews queues a Volley GET. On success, processResponse fills the views and the
 * WebView, and only then does loadRelatedNews queue a second GET; its items are appended to
 * newsList and bound to the grid. Tapping a related item, or an in-article link that matches the
 * configured domains, starts a new instance of this activity. Tapping the photo opens the zoom
 * fragment, and the two banner ads follow the activity lifecycle.
 */
package com.galravik.kalteng;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.ShareActionProvider;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.galravik.kalteng.adapter.NewsArrayAdapterGrid;
import com.galravik.kalteng.model.NewsItem;
import com.galravik.kalteng.utils.ExpandedGridView;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NewsDetailActivity extends AppCompatActivity {
    private static final String TAG = NewsDetailActivity.class.getSimpleName();
    /**
     * Key for the serialized NewsItem extra, used both when this activity is started from outside
     * and when it relaunches itself.
     */
    public final static String EXTRA_NEWSITEM = "newsitem";
    private static final String API_ADDRESS = Config.API_ADDRESS;

    private Context mContext;
    private Toolbar toolbar;
    private ImageView rowphoto;
    private TextView rowphototext;
    private TextView rowtitle;
    private TextView rowdate;
    private TextView rowcaption;
    private TextView rowauthor;
    private TextView roweditor;
    private TextView rowurl;
    private WebView webView;

    /**
     * Shared by both loaders; loadRelatedNews overwrites it once the detail response has arrived.
     */
    private String apiurl;
    /**
     * Starts as an empty NewsItem and is replaced by the intent extra when one is present.
     */
    private NewsItem newsitem;

    /**
     * Grows with each related item parsed and is the list the grid adapter reads from.
     */
    private ArrayList<NewsItem> newsList = new ArrayList<>();
    private NewsArrayAdapterGrid adapter;
    private ExpandedGridView RelatedNews;
    private ShareActionProvider mShareActionProvider;
    InterstitialAd mInterstitialAd;
    private AdView mAdView;
    private AdView mAdView300;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_detail);
        mContext = getApplicationContext();
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // Must run before the next line, which uses rowphoto; initUI is what assigns it.
        initUI();

        // Hide first photo
        rowphoto.setVisibility(View.GONE);

        // Call Detail News
        newsitem = new NewsItem();

        Intent intent = getIntent();
        // Two entry forms are accepted. A missing "news_id" extra gives null, and
        // Integer.valueOf(null), like any non-numeric id, throws NumberFormatException here.
        if (intent.hasExtra(EXTRA_NEWSITEM)) {
            newsitem = (NewsItem) intent.getSerializableExtra(EXTRA_NEWSITEM);
            final Integer news_id = Integer.valueOf(newsitem.getId());
            loadDetailNews(news_id);
        } else {
            final Integer news_id = Integer.valueOf(intent.getStringExtra("news_id"));
            loadDetailNews(news_id);
        }

        // Listener Related News
        RelatedNews = (ExpandedGridView) findViewById(R.id.RelatedNews);
        // The related item is passed on as is, and this screen is finished, so hopping through
        // related news keeps a single detail screen on the back stack.
        RelatedNews.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapter, View view, int position, long id) {
                NewsItem newsitem = (NewsItem) RelatedNews.getItemAtPosition(position);
                Intent intent = new Intent(NewsDetailActivity.this, NewsDetailActivity.class);
                intent.putExtra(EXTRA_NEWSITEM, newsitem);
                startActivity(intent);
                finish();
            }
        });

        // Support Action Bar
        getSupportActionBar().setHomeButtonEnabled(true);
        // The up arrow is routed to onBackPressed in onOptionsItemSelected.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle("Kembali");

        // Main Image
        rowphoto.setOnClickListener(new View.OnClickListener() {
            // Attached while the photo is still hidden; it can only be tapped after
            // processResponse makes the photo visible.
            @Override
            public void onClick(View view) {
                ZoomMainImage();
            }
        });

        // Ad
        mAdView = (AdView) findViewById(R.id.adView);

        mAdView300 = (AdView) findViewById(R.id.adView300);
        // The large banner is forced visible before loading, and onAdFailedToLoad hides it again,
        // so its space stays only when an ad arrives.
        if (mAdView300.getVisibility() == View.GONE) mAdView300.setVisibility(View.VISIBLE);

        // One request object is shared by both banners.
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);
        mAdView300.loadAd(adRequest);

        mAdView300.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                // Code to be executed when an ad finishes loading.
            }
            // Only this callback acts; the others are empty.
            @Override
            public void onAdFailedToLoad(int errorCode) {
                // Code to be executed when an ad request fails.
                if (mAdView300.getVisibility() == View.VISIBLE) mAdView300.setVisibility(View.GONE);
            }

            @Override
            public void onAdOpened() {
                // Code to be executed when an ad opens an overlay that
                // covers the screen.
            }

            @Override
            public void onAdLeftApplication() {
                // Code to be executed when the user has left the app.
            }

            @Override
            public void onAdClosed() {
                // Code to be executed when when the user is about to return
                // to the app after tapping on an ad.
            }
        });
    }

    /**
     * Uses the system display metrics rather than the activity's, minus a fixed 80 pixels: a width
     * of 1080 gives 1000.
     */
    public static int getScreenWidth() {
        return Resources.getSystem().getDisplayMetrics().widthPixels - 80;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.detail, menu);

        MenuItem item_share = menu.findItem(R.id.menu_share);
        // The share provider is kept here; the menu_share case in onOptionsItemSelected calls
        // setShareIntent.
        mShareActionProvider = (ShareActionProvider) MenuItemCompat.getActionProvider(item_share);
        return true;
    }

    // Opens a chooser to share the news URL
    private void setShareIntent() {
        // Shares whatever rowurl holds, which processResponse fills from the API "url" field.
        String news_url = rowurl.getText().toString();
        Intent shareIntent = new Intent(Intent.ACTION_SEND);
        shareIntent.setType("text/plain");
        shareIntent.putExtra(Intent.EXTRA_TEXT, news_url);
        startActivity(Intent.createChooser(shareIntent, "Bagikan ke"));
    }

    // Zoom main image
    private void ZoomMainImage(){
        // Values are read back from the views, so the zoom shows what processResponse put there;
        // rowphototext holds the photo URL, not a caption.
        String title =  rowtitle.getText().toString();
        String phototext =  rowphototext.getText().toString();
        String caption =  rowcaption.getText().toString();

        Fragment fragment = new NewsDetailActivityFragment();
        Bundle imageListBundle = new Bundle();

        imageListBundle.putString("title", title);
        imageListBundle.putString("phototext", phototext);
        imageListBundle.putString("caption", caption);
        fragment.setArguments(imageListBundle);

        if (fragment != null) {
            // addToBackStack lets back close the zoom view and return to the article.
            FragmentManager fragmentManager = getSupportFragmentManager();
            fragmentManager.beginTransaction()
                    .replace(R.id.frame_container, fragment)
                    .addToBackStack(null)
                    .commit();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Returns true for share and home; any other item is passed to the superclass.
        boolean retVal = true;
        int id = item.getItemId();
        switch (id){
            case R.id.menu_share:
                setShareIntent();
                break;
            case android.R.id.home:
                onBackPressed();
                break;
            default:
                retVal = super.onOptionsItemSelected(item);
                break;
        }
        return retVal;
    }

    /** LOAD DETAIL NEWS */
    private void loadDetailNews(final Integer news_id) {
        // Parameters are appended with "&", so API_ADDRESS must already carry a query part. For
        // example, news_id 42 gives API_ADDRESS followed by "&action=read_news&news_id=42".
        apiurl = API_ADDRESS +"&action=read_news&news_id=" + news_id.toString();

        // Request a string response from the provided URL.
        StringRequest getRequest = new StringRequest(Request.Method.GET, apiurl,
                new Response.Listener<String>() {
                    // Related news is requested only after the detail succeeds, so a failed detail
                    // load leaves the grid empty and its header hidden.
                    @Override
                    public void onResponse(String response) {

                        // Process
                        processResponse(response);

                        // Load related news
                        loadRelatedNews(news_id);

                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Errors are only printed, and the views keep their layout defaults.
                error.printStackTrace();
            }
        })

        {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                return params;
            }
        };

        // The request runs asynchronously; Volley delivers both callbacks on the main thread,
        // where views may be touched.
        AppController.getInstance().addToRequestQueue(getRequest);

    }

    /** PROCESS RESPONSE DETAIL NEWS */
    private void processResponse(String response) {
        // Expects a JSON array whose first object is the article. An empty array makes
        // getJSONObject(0) throw, and the catch below leaves the screen unfilled.
        try {
            JSONArray jsonArray;
            JSONObject obj;

            jsonArray = new JSONArray(response);
            obj = jsonArray.getJSONObject(0);

            // first photo
            if( obj.getString("photo") != null && !obj.getString("photo").equals("") && !obj.getString("photo").equals("null") ) {
                rowphoto.setVisibility(View.VISIBLE);
                Picasso.with(mContext).load(obj.getString("photo")).fit().centerInside().into(rowphoto);
                // The URL is stored in a view so ZoomMainImage can pass it to the zoom fragment.
                rowphototext.setText(obj.getString("photo"));
            }

            rowtitle.setText(obj.getString("title"));

            // The view count is shown unless it is empty, "null" or "0". For example, views "15"
            // gives "<date> - 15 views", while "0" gives the date alone.
            if(obj.getString("views") != null && !obj.getString("views").equals("") && !obj.getString("views").equals("null") && !obj.getString("views").equals("0") ) {
                rowdate.setText(obj.getString("date") + " - " + obj.getString("views") + " views");
            }else{
                rowdate.setText(obj.getString("date"));
            }

            // getString throws JSONException on a missing key, which skips every later step,
            // including the content and tracking.
            if(!obj.getString("caption").equals("") && !obj.getString("caption").equals("null")) {
                rowcaption.setText(obj.getString("caption"));
            } else {
                rowcaption.setVisibility(View.GONE);
            }

            if (!obj.getString("pewarta").equals("") && !obj.getString("pewarta").equals("null")) {
                rowauthor.setText(obj.getString("pewarta"));
            } else {
                rowauthor.setVisibility(View.GONE);
            }

            if (!obj.getString("redaktur").equals("") && !obj.getString("redaktur").equals("null")) {
                roweditor.setText(obj.getString("redaktur"));
            } else {
                roweditor.setVisibility(View.GONE);
            }

            // rowurl acts as shared state for setShareIntent and for tracking below.
            rowurl.setText(obj.getString("url"));

            String category = obj.getString("category");
            // Replaces the fixed title set in onCreate; the zoom fragment saves this title and
            // restores it when it is destroyed.
            getSupportActionBar().setTitle(category);

            String content = obj.getString("content");

            webView = (WebView) findViewById(R.id.content);
            webView.getSettings().setJavaScriptEnabled(true);
            // Links whose URL matches the domain rule open as a new detail screen; all others get
            // the default WebView handling.
            webView.setWebViewClient(new WebViewClient() {
                @Override
                public boolean shouldOverrideUrlLoading(WebView view, String url) {
                    boolean retVal;
                    if (isURLMatching(url)){
                        openNextActivity(url);
                        retVal = true;
                    } else {
                        retVal = super.shouldOverrideUrlLoading(view, url);
                    }
                    return retVal;
                }
            });

            String htmlData = getHtmlData(content);
            // The null base URL means relative links in the content have no base to resolve
            // against.
            webView.loadDataWithBaseURL(null, htmlData, "text/html", "utf-8", null);

            // The screen view is tracked under the article URL.
            AppController.getInstance().trackScreenView(obj.getString("url"));

        } catch (JSONException e) {
            // Fields set before the failing key stay on screen.
            Log.d(TAG, "errorJSON");
        }
    }

    // Links to the news sites are opened inside the app
    protected boolean isURLMatching(String url) {
        // This is a plain substring test anywhere in the URL, so a matching host inside a path or
        // query string also counts. A link without the 5th "/" part, the article id, loads normally.
        return (url.contains(Config.ANTARA_DOMAIN) || url.contains(Config.BIRO_DOMAIN))
                && url.split("/").length > 4;
    }

    protected void openNextActivity(String url) {
        final String news_id = url.split("/")[4];
        NewsItem objectnews = new NewsItem();
        objectnews.setId(news_id);

        Intent intent = new Intent(this, NewsDetailActivity.class);
        intent.putExtra(EXTRA_NEWSITEM, objectnews);
        startActivity(intent);
    }

    /** HTML DATA*/
    private String getHtmlData(String bodyHTML) {
        // The CSS caps images and embedded frames at the screen width and scales their height to
        // match.
        String head = "<head><style>img,frame, iframe, object{max-width: 100%; width:auto; height: auto;}body{color:#555555;line-height:130%;font-size:110%;}</style></head>";
        return "<html>" + head + "<body>" + bodyHTML + "</body></html>";
    }

    /** LOAD RELATED NEWS **/
    private void loadRelatedNews(final Integer news_id) {

        // Overwrites the detail URL stored in apiurl.
        apiurl = API_ADDRESS + "&action=get_related_news&news_id=" +news_id;

        // Request a string response from the provided URL.
        StringRequest getRequest = new StringRequest(Request.Method.GET, apiurl,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        // Binding runs even when parsing stopped early, so the grid shows whatever
                        // items were added before the error.
                        processResponseRelatedNews(response);
                        gambarDatakeListView();
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                error.printStackTrace();
            }
        })

        {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                return params;
            }
        };

        AppController.getInstance().addToRequestQueue(getRequest);

    }


    /** PROCESS RESPONSE RELATED NEWS **/
    private void processResponseRelatedNews(String response) {

        try {
            JSONArray jsonArray;
            JSONObject obj;

            jsonArray = new JSONArray(response);
            // An empty array adds nothing, but the header below is still shown.
            Integer jumlah = jsonArray.length();

            if (jumlah > 0) {

                // Each object needs id, title, date and photo. A missing key throws, which stops
                // the loop and skips showing the header, but items already added remain in
                // newsList.
                for (int i = 0; i < jumlah; i++) {
                    obj = jsonArray.getJSONObject(i);
                    NewsItem objectnews = new NewsItem();
                    objectnews.setId(obj.getString("id"));
                    objectnews.setTitle(obj.getString("title"));
                    objectnews.setDate(obj.getString("date"));
                    objectnews.setPhoto(obj.getString("photo"));
                    newsList.add(objectnews);
                }
            }

            // Reached only when the whole array parsed without error.
            TextView grid_header = (TextView) findViewById(R.id.grid_header);
            grid_header.setVisibility(View.VISIBLE);

        } catch (JSONException e) {
            Log.d(TAG, "errorJSONRelatedNews");
        }
    }

    private void gambarDatakeListView() {
        // A new adapter is built over the shared newsList each time related news arrives.
        adapter = new NewsArrayAdapterGrid(NewsDetailActivity.this, R.layout.grid_related_news, newsList);

        RelatedNews.setAdapter(adapter);
        adapter.notifyDataSetChanged();
    }

    // init on create
    private void initUI() {
        // Must be called after setContentView, or findViewById returns null.
        rowphoto = (ImageView) findViewById(R.id.photo);
        rowphototext = (TextView) findViewById(R.id.phototext);
        rowtitle = (TextView) findViewById(R.id.title);
        rowauthor = (TextView) findViewById(R.id.author);
        roweditor = (TextView) findViewById(R.id.editor);
        rowdate = (TextView) findViewById(R.id.date);
        rowcaption = (TextView) findViewById(R.id.caption);

        webView = (WebView) findViewById(R.id.content);
        rowurl = (TextView) findViewById(R.id.url);
    }

    //back button pressed
    @Override
    public void onBackPressed() {
        // If the framework fragment manager has no back stack entries, the default handling runs;
        // in a FragmentActivity that also pops the support fragment back stack, such as the zoom
        // view.
        if (getFragmentManager().getBackStackEntryCount() == 0) {
            super.onBackPressed();
        } else {
            getFragmentManager().popBackStack();
        }
    }

    // Shows the interstitial ad if it has finished loading
    private void showInterstitial() {
        // Shows the ad only once it has loaded; otherwise it does nothing.
        if (mInterstitialAd.isLoaded()) {
            mInterstitialAd.show();
        }
    }

    /** Called when leaving the activity */
    @Override
    public void onPause() {
        // Banners are paused before the superclass so they stop while the activity is in the
        // background; the null checks cover the case where onCreate has not assigned them.
        if (mAdView != null) {
            mAdView.pause();
        }
        if (mAdView300 != null) {
            mAdView300.pause();
        }
        super.onPause();
    }

    /** Called when returning to the activity */
    @Override
    public void onResume() {
        // Banners resume only after the superclass has resumed the activity.
        super.onResume();
        if (mAdView != null) {
            mAdView.resume();
        }
        if (mAdView300 != null) {
            mAdView300.resume();
        }
    }

    /** Called before the activity is destroyed */
    @Override
    public void onDestroy() {
        // Ad views are destroyed before the superclass tears down the activity.
        if (mAdView != null) {
            mAdView.destroy();
        }
        if (mAdView300 != null) {
            mAdView300.destroy();
        }
        super.onDestroy();
    }

}
