/*
 * Builds the pages of a news-detail ViewPager, one for each article position. instantiateItem
 * inflates pager_news, hides the photo, wires the clicks on the related grid and the photo, and
 * starts a Volley GET for the article. The article's response fills the page and then starts a
 * second GET for related articles, whose response fills the grid. The page's views live in shared
 * fields, so bindPage points them back at the right page at the start of each callback, before any
 * field is read or written. Links in the article body that match the configured domains open a new
 * detail screen instead of loading in the WebView.
 */
package com.galravik.kalteng.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.PagerAdapter;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.galravik.kalteng.AppController;
import com.galravik.kalteng.Config;
import com.galravik.kalteng.NewsDetailActivity;
import com.galravik.kalteng.NewsDetailActivityFragment;
import com.galravik.kalteng.R;
import com.galravik.kalteng.model.NewsItem;
import com.galravik.kalteng.utils.ExpandedGridView;
import com.google.android.gms.ads.AdView;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import uk.co.senab.photoview.PhotoView;

public class NewsPagerAdapter extends PagerAdapter {
    /**
     * Log tag taken from the runtime class's simple name.
     */
    private final String TAG = getClass().getSimpleName();
    private static final String API_ADDRESS = Config.API_ADDRESS;
    /**
     * Intent extra key under which a NewsItem is passed to NewsDetailActivity, both from the
     * related grid and from links inside the article.
     */
    public static final String EXTRA_NEWSITEM = "newsitem";

    private Activity mAct;
    private Context context;
    private FragmentManager fm;
    /**
     * Source of the article id for each page position; only getId is read from it.
     */
    private ArrayList<NewsItem> newsList = new ArrayList<NewsItem>();
    private ArrayList<String> idList = new ArrayList<String>();
    private ArrayList<String> titleList = new ArrayList<String>();
    private ArrayList<String> dateList = new ArrayList<String>();
    private ArrayList<String> categoryList = new ArrayList<String>();
    private ArrayList<String> photoList = new ArrayList<String>();
    private ArrayList<String> captionList = new ArrayList<String>();
    private ArrayList<String> topnewsList = new ArrayList<String>();

    /**
     * Replaced by each related-news response and then wrapped by a new grid adapter.
     */
    private ArrayList<NewsItem> newsListGrid = new ArrayList<NewsItem>();
    private ExpandedGridView RelatedNews;
    private NewsArrayAdapterGrid gridadapter;

    /**
     * Overwritten by every request. Each StringRequest keeps the URL it was built with, so a later
     * overwrite does not change a queued request.
     */
    private String apiurl;
    /**
     * The page count reported to the pager. instantiateItem indexes newsList with positions below
     * it, so this must not exceed newsList's size.
     */
    private int numberofnews;

    private ImageView rowphoto;
    private TextView rowphototext;
    private TextView rowtitle;
    private TextView rowauthor;
    private TextView roweditor;
    private TextView rowdate;
    private TextView rowcaption;
    private WebView webView;
    private TextView rowurl;
    private LayoutInflater inflater;
    private TextView grid_header;

    private PhotoView rowphotoZoom;
    private TextView rowcaptionZoom;
    private FrameLayout framephotoZoom;

    private ScrollView scrollContent;
    private AdView mAdView, mAdView300;

    public NewsPagerAdapter(Activity mAct, Context context, FragmentManager fm,
                            ArrayList<NewsItem> newsList, int numberofnews) {
        this.mAct = mAct;
        this.context = context;
        this.fm = fm;
        this.newsList = newsList;
        this.numberofnews = numberofnews;
    }

    @Override
    public int getCount() {
        return this.numberofnews;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // Pages are the roots returned by instantiateItem.
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        inflater = LayoutInflater.from(context);
        // attachToRoot is false here. The page is added to the container by hand further down, and
        // destroyItem undoes that.
        final ViewGroup itemView = (ViewGroup) inflater.inflate(R.layout.pager_news, container, false);

        bindPage(itemView);
        // The photo stays hidden until processResponse finds a usable photo URL, so a failed or
        // photo-less fetch shows no image area.
        rowphoto.setVisibility(View.GONE);
        // Set on each page, because each page has its own grid. The clicked item comes from the
        // NewsArrayAdapterGrid list built for this page.
        RelatedNews.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                NewsItem newsitem = (NewsItem) parent.getItemAtPosition(position);
                Intent intent = new Intent(context, NewsDetailActivity.class);
                intent.putExtra(EXTRA_NEWSITEM, newsitem);
                mAct.startActivity(intent);
                // The current detail screen closes after starting the new one, so Back skips it.
                mAct.finish();
            }
        });

        // A non-numeric id throws NumberFormatException here, before the page is added to the
        // container.
        Integer news_id = Integer.valueOf(newsList.get(position).getId());
        // The fetch is asynchronous. The response points the row fields back at this page before
        // processResponse writes into them.
        loadDetailNews(news_id, itemView);

        rowphoto.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The click may come after another page has been bound, so this page is bound
                // again before its text is read.
                bindPage(itemView);
                String title = rowtitle.getText().toString();
                // Holds the photo URL that processResponse wrote there; the zoom loads it into the
                // PhotoView.
                String phototext = rowphototext.getText().toString();
                String caption = rowcaption.getText().toString();
                // Swaps the scrolling article for the full-screen zoom frame.
                framephotoZoom.setVisibility(View.VISIBLE);
                scrollContent.setVisibility(View.GONE);

                // getText().toString() does not return null, so only the empty and "null" tests
                // can pick the placeholder.
                if (phototext != null && !phototext.equals("") && !phototext.equals("null")) {
                    Picasso.with(mAct)
                            .load(phototext)
                            .fit()
                            .centerInside()
                            .into(rowphotoZoom);
                } else {
                    Picasso.with(mAct)
                            .load(R.drawable.no_photo_300)
                            .fit()
                            .centerInside()
                            .into(rowphotoZoom);
                }
                rowcaptionZoom.setText(caption);
            }
        });

        container.addView(itemView);
        return itemView;
    }

    /**
     * Points the row fields at one page's views. The pager keeps neighbouring pages alive, so
     * each callback binds its own page before it touches the fields.
     */
    private void bindPage(View itemView) {
        rowphoto = (ImageView) itemView.findViewById(R.id.photo);
        rowphototext = (TextView) itemView.findViewById(R.id.phototext);
        rowtitle = (TextView) itemView.findViewById(R.id.title);
        rowauthor = (TextView) itemView.findViewById(R.id.author);
        roweditor = (TextView) itemView.findViewById(R.id.editor);
        rowdate = (TextView) itemView.findViewById(R.id.date);
        rowcaption = (TextView) itemView.findViewById(R.id.caption);
        webView = (WebView) itemView.findViewById(R.id.content);
        rowurl = (TextView) itemView.findViewById(R.id.url);

        grid_header = (TextView) itemView.findViewById(R.id.grid_header);
        RelatedNews = (ExpandedGridView) itemView.findViewById(R.id.RelatedNews);
        scrollContent = (ScrollView) itemView.findViewById(R.id.scroll_content);

        framephotoZoom = (FrameLayout) itemView.findViewById(R.id.frame_image_zoom);
        rowphotoZoom = (PhotoView) itemView.findViewById(R.id.image_zoom);
        rowcaptionZoom = (TextView) itemView.findViewById(R.id.caption_zoom);
    }

    private void loadDetailNews(Integer news_id, final View itemView) {
        // Example: a news_id of 42 appends "&action=read_news&news_id=42" to API_ADDRESS.
        apiurl = API_ADDRESS + "&action=read_news&news_id=" + news_id.toString();
        StringRequest getRequest = new StringRequest(Request.Method.GET, apiurl, new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {
                // Volley delivers the response on the main thread, possibly after the pager has
                // bound other pages. This is why the page is bound again before any field is
                // written.
                bindPage(itemView);
                processResponse(response);
                // Called only from the success listener, so a network error on the article also
                // skips the related list.
                loadRelatedNews(news_id, itemView);
            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                // Errors are only printed, so the page keeps its hidden photo and empty fields.
                error.printStackTrace();
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                return params;
            }
        };

        // Add a request to your RequestQueue.
        AppController.getInstance().addToRequestQueue(getRequest);
    }

    private void processResponse(String response) {
        try {
            JSONArray jsonArray = new JSONArray(response);
            // Only the first element is read. An empty array throws JSONException, which the catch
            // below handles.
            JSONObject obj = jsonArray.getJSONObject(0);

            // getString throws for a missing key rather than returning null, and a JSON null comes
            // back as the text "null", which these tests catch.
            if (obj.getString("photo") != null && !obj.getString("photo").equals("") && !obj.getString("photo").equals("null")) {
                rowphoto.setVisibility(View.VISIBLE);
                Picasso.with(context)
                        .load(obj.getString("photo"))
                        .fit()
                        .centerInside()
                        .into(rowphoto);
                // The URL is kept in phototext so that the photo click can read it back later.
                rowphototext.setText(obj.getString("photo"));
            }
            rowtitle.setText(obj.getString("title"));
            // Example: a date of "D" and views of "17" show as "D - 17 views".
            rowdate.setText(obj.getString("date") + " - " + obj.getString("views") + " views");

            // The caption, author and editor views are hidden when the value is empty or "null". A
            // missing key throws and skips every step after it.
            if (!obj.getString("caption").equals("") && !obj.getString("caption").equals("null")) {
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
            rowurl.setText(obj.getString("url"));

            String content = obj.getString("content");
            // JavaScript in the article body runs in this WebView.
            webView.getSettings().setJavaScriptEnabled(true);
            webView.setWebViewClient(new WebViewClient() {
                @Override
                public boolean shouldOverrideUrlLoading(WebView view, String url) {
                    boolean override = false;
                    // Matching links are handled here, and returning true stops the WebView from
                    // loading them. Other links go to the default WebViewClient behaviour.
                    if (isURLMatching(url)) {
                        openNextActivity(url);
                        override = true;
                    } else {
                        override = super.shouldOverrideUrlLoading(view, url);
                    }
                    return override;
                }
            });
            // With a null base URL, relative links and images in the body have no site to resolve
            // against.
            webView.loadDataWithBaseURL(null, getHtmlData(content), "text/html", "utf-8", null);

        } catch (JSONException e) {
            // Malformed JSON or a missing key ends up here. Fields set before the failure keep
            // their new values, and the rest keep what the layout gave them.
            Log.d(TAG, "errorJSON");
        }
    }

    protected boolean isURLMatching(String url) {
        // This is a plain substring test, so a URL with the host text anywhere, even in its query
        // string, counts as a match. A link without the 5th "/" part, the article id, loads normally.
        return (url.contains(Config.ANTARA_DOMAIN) || url.contains(Config.BIRO_DOMAIN))
                && url.split("/").length > 4;
    }

    protected void openNextActivity(String url) {
        String[] url_split = url.split("/");
        String news_id = url_split[4];
        NewsItem objectnews = new NewsItem();
        objectnews.setId(news_id);

        Intent intent = new Intent(context, NewsDetailActivity.class);
        intent.putExtra(EXTRA_NEWSITEM, objectnews);
        // Unlike the grid click, this does not finish the current screen, so Back returns to it.
        context.startActivity(intent);
    }

    private String getHtmlData(String bodyHTML) {
        // The style limits images, frames and objects to the page width, keeps their proportions,
        // and sets grey, slightly enlarged body text.
        String head = "<head><style>img,frame, iframe, object{max-width: 100%; width:auto; height: auto;}body{color:#666;line-height:130%;font-size:110%;}</style></head>";
        return "<html>" + head + "<body>" + bodyHTML + "</body></html>";
    }

    private void loadRelatedNews(Integer news_id, final View itemView) {

        // Built like the article URL, with the action get_related_news and the same id.
        apiurl = API_ADDRESS + "&action=get_related_news&news_id=" + news_id;
        StringRequest getRequest = new StringRequest(Request.Method.GET, apiurl, new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {
                // The page is bound again for the same reason as in the article response, so the
                // grid filled next belongs to this page.
                bindPage(itemView);
                processResponseRelatedNews(response);
                gambarDatakeListView();
            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                error.printStackTrace();
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                return params;
            }
        };
        AppController.getInstance().addToRequestQueue(getRequest);
    }

    private void processResponseRelatedNews(String response) {
        try {
            JSONArray jsonArray = new JSONArray(response);
            Integer jumlah = jsonArray.length();
            // A new list, only after the response parses as an array, so that the grid of another
            // page keeps its own. If an element fails partway through, the items read so far remain.
            newsListGrid = new ArrayList<NewsItem>();
            // An empty array skips the loop and leaves an empty list, so the grid shows no cells.
            if (jumlah > 0) {
                for (int i = 0; i < jumlah; i++) {
                    JSONObject obj = jsonArray.getJSONObject(i);

                    NewsItem objectnews = new NewsItem();
                    // Only id, title, date and photo are read. A missing key ends the loop with a
                    // JSONException.
                    objectnews.setId(obj.getString("id"));
                    objectnews.setTitle(obj.getString("title"));
                    objectnews.setDate(obj.getString("date"));
                    objectnews.setPhoto(obj.getString("photo"));

                    newsListGrid.add(objectnews);
                }
            }
        } catch (JSONException e) {
            Log.d(TAG, "errorJSONRelatedNews");
        }
    }

    private void gambarDatakeListView() {

        // Each call attaches a new adapter bound to the newsListGrid that this response built.
        gridadapter = new NewsArrayAdapterGrid(context, R.layout.grid_related_news, newsListGrid);
        // Setting a new adapter makes the grid drop its old cells and lay out the new list.
        RelatedNews.setAdapter(gridadapter);
        gridadapter.notifyDataSetChanged();
    }

    private void ZoomMainImage() {
        String title = rowtitle.getText().toString();
        String phototext = rowphototext.getText().toString();
        String caption = rowcaption.getText().toString();

        NewsDetailActivityFragment newsDetailActivityFragment = new NewsDetailActivityFragment();
        Bundle imageListBundle = new Bundle();
        imageListBundle.putString("title", title);
        imageListBundle.putString("phototext", phototext);
        imageListBundle.putString("caption", caption);
        newsDetailActivityFragment.setArguments(imageListBundle);

        if (newsDetailActivityFragment != null) {
            fm.beginTransaction().replace(R.id.frame_container, newsDetailActivityFragment).addToBackStack(null).commit();
        }
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Removes the same root that instantiateItem added. The shared row fields may still point
        // at it until the next bindPage.
        container.removeView((View) object);
    }
}
