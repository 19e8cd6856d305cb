/*
 * Shows a paged news list for one menu entry, loading each page as JSON over HTTP with Volley and
 * appending it to a shared list behind a ListView. The menu text passed to newInstance picks the
 * server action or category, and it is also used as the screen title and for screen tracking.
 * onActivityCreated requests page 1, and reaching the end of the list requests the next page.
 * Pull-to-refresh empties the list and starts again from page 1. The isLoading and isLast flags
 * stop overlapping requests and stop paging once the server sends an empty body.
 */
package com.galravik.kalteng;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.galravik.kalteng.adapter.NewsArrayAdapter;
import com.galravik.kalteng.model.NewsItem;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements OnRefreshListener so the SwipeRefreshLayout inside the inflated layout can call
 * onRefresh.
 */
public class NewsFragment extends Fragment implements SwipeRefreshLayout.OnRefreshListener {

    private static final String ARG_MESSAGE = "HomeFragment.MESSAGE";
    public static final String EXTRA_NEWSLIST = "newslist";
    public static final String EXTRA_NEWSITEM = "newsitem";
    private static final String API_ADDRESS = Config.API_ADDRESS;


    /**
     * True while the newest request is for page 1; the response listener reads this field when the
     * response arrives, to choose between creating the adapter and refreshing it.
     */
    private boolean initialload;
    private String message;
    private String menu_text;
    /**
     * Rebuilt on every call to loadDataServerVolley; the refresh path also uses it as the cache
     * key to drop.
     */
    private String apiurl;
    private Activity mAct;
    /**
     * Null until the first page 1 response has been drawn; the scroll listener does no paging
     * while it is null or empty.
     */
    private NewsArrayAdapter adapter;
    private NewsItem newsitem;
    private AdView mAdView;


    private SwipeRefreshLayout swipeLayout;
    private SwipeRefreshLayout rootView;
    private ListView listViewNews;
    /**
     * Set by onRefresh; while it is true, loadDataServerVolley removes the cached response for the
     * URL before queuing the request.
     */
    private boolean isRefresh = false;
    /**
     * Every page's items are appended here, and the adapter is built over this same list, so
     * notifyDataSetChanged shows the new rows.
     */
    private ArrayList<NewsItem> newsList = new ArrayList<>();

    private int selectedPosition = 0;
    String perpage = "10";
    /**
     * Current page number, starting at 1; the scroll listener raises it, and a failed request
     * lowers it again.
     */
    Integer curpage = 1;
    Integer pages;
    /**
     * Blocks new page requests from scrolling while a request is in flight; it is cleared after a
     * response is drawn or when a request fails.
     */
    Boolean isLoading = false;
    /**
     * Set once the server returns an empty body; from then on, scrolling requests no more pages.
     */
    Boolean isLast = false;

    InterstitialAd mInterstitialAd;

    /**
     * Stores the menu text under the key "menu_text", which onCreate and onCreateView read back,
     * and stores message under ARG_MESSAGE.
     */
    public static NewsFragment newInstance(String message, String menu_text) {
        NewsFragment fragment = new NewsFragment();
        Bundle args = new Bundle();
        args.putString(ARG_MESSAGE, message);
        args.putString("menu_text", menu_text);
        fragment.setArguments(args);
        return fragment;

    }

    public NewsFragment() {
        // Required empty public constructor
    }


    @SuppressLint("InflateParams")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Inflate the layout for this fragment
        rootView = (SwipeRefreshLayout) inflater.inflate(
                R.layout.fragment_newslist, container, false);

        setHasOptionsMenu(true);
        // Read with an empty-string default, so a missing argument selects the category branch of
        // the URL switch, with an empty category.
        menu_text = getArguments().getString("menu_text", "");
        newsitem = new NewsItem();

        listViewNews = (ListView) rootView.findViewById(R.id.listViewNews);

        swipeLayout = (SwipeRefreshLayout) rootView.findViewById(
                R.id.swipeRefreshLayout);

        // This fragment's onRefresh runs when the user pulls down.
        swipeLayout.setOnRefreshListener(this);

        swipeLayout.setColorSchemeColors(
                getResources().getIntArray(R.array.swipeRefreshColors));

        /*
        Mendeteksi ketika listview item di sentuf dan memberikan respon
         */
        listViewNews.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapter, View view, int position, long id) {
                // The clicked NewsItem is taken from the list view and sent to NewsDetailActivity,
                // together with its row position.
                NewsItem newsitem = (NewsItem) listViewNews.getItemAtPosition(position);
                Intent intent = new Intent(mAct, NewsDetailActivity.class);
                intent.putExtra(EXTRA_NEWSITEM, newsitem);
                intent.putExtra("position", position); //selected item
                startActivity(intent);
            }
        });
        /*
        function berfungsi
        1. mengaktifkan automatic swipe down page in ListView.
        2. detect when user scroll down and load more news. Ajax like function.
         */
        listViewNews.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            // The pull-to-refresh gesture is allowed only when the first row is at the top. That
            // way, pulling down mid-list scrolls the list rather than refreshing it.
            public void onScroll(AbsListView view,
                                 int firstVisibleItem, int visibleItemCount,
                                 int totalItemCount) {

                // make swipe scrollview refresh can show up
                swipeLayout.setEnabled(firstVisibleItem == 0);

                // check if not null or 0
                if (adapter == null || adapter.getCount() == 0) {
                    // nothing to do, leave this check here
                }
                else
                {
                    // detect when screen current area saw last item in list
                    // and loading data to it
                    int lastIndexInScreen = visibleItemCount + firstVisibleItem;
                    // Example: firstVisibleItem 5 plus visibleItemCount 5 gives 10, which is at
                    // least totalItemCount 10, so the next page is requested once, and then
                    // isLoading blocks repeats.
                    if (lastIndexInScreen >= totalItemCount && !isLoading && !isLast) {
                        isLoading = true;
                        // The page is raised before the request; if the request fails, the error
                        // listener puts it back.
                        curpage++;
                        loadDataServerVolley(curpage);
                        // Each extra page is tracked as its own screen, for example "Terkini Page
                        // 2".
                        AppController.getInstance().trackScreenView(menu_text + " Page " + curpage);
                    }
                }
            }
        });

        // A banner ad is loaded into the layout's AdView, and the lifecycle methods below pause,
        // resume and destroy it.
        mAdView = (AdView) rootView.findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder()
                .build();
        mAdView.loadAd(adRequest);

        return rootView;
    }

    /**
     * After a one-second delay on the main thread, clears the list and reloads page 1.
     */
    @Override
    public void onRefresh() {
        (new Handler()).postDelayed(new Runnable() {
            @Override
            public void run() {
                // isLoading is set first so that scrolling over the emptied list cannot start a
                // page request alongside the reload.
                isLoading = true;
                isRefresh = true;

                // clear the list items
                newsList.clear();
                if (adapter != null) {
                    adapter.notifyDataSetChanged();
                }

                // restart paging from the first page
                curpage = 1;
                // Page 1 sets initialload, so the response builds a new adapter over the cleared
                // list.
                loadDataServerVolley(1);
                swipeLayout.setRefreshing(false);
            }
        }, 1000);

    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saves the accumulated list under the key "newsList" in the saved state.
        outState.putSerializable("newsList", newsList);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        message = getArguments().getString(ARG_MESSAGE, "");
        // The first load happens here, after the activity exists, because loadDataServerVolley
        // calls mAct.setTitle and uses the views created in onCreateView.
        loadDataServerVolley(curpage);

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The activity is kept for the title, the toasts, the adapter and the detail intent.
        mAct = getActivity();
        menu_text = getArguments().getString("menu_text", "");
        AppController.getInstance().trackScreenView(menu_text);
    }

    /*
    Function to get JSON Data from Server with VOLLEY Library
     */
    private void loadDataServerVolley(Integer curpage) {

        mAct.setTitle(menu_text);
        // Three fixed menu names map to their own server actions. For example, "Terkini" gives
        // API_ADDRESS + "&action=get_news".
        switch (menu_text) {
            case "Terkini":
                apiurl = API_ADDRESS + "&action=get_news";
                break;
            case "Top News":
                apiurl = API_ADDRESS + "&action=get_topnews";
                break;
            case "Terpopuler":
                apiurl = API_ADDRESS + "&action=get_popular_news";
                break;
            default:
                // Any other menu text is treated as a category and URL-encoded, so "Olah Raga"
                // becomes category=Olah%20Raga.
                apiurl = API_ADDRESS + "&action=get_news&category=" + Uri.encode(menu_text);
        }
        swipeLayout.setRefreshing(true);
        if (curpage == 1) {
            initialload = true;
        } else {
            initialload = false;
            // Page 1 has no page parameter; page 3, for example, adds "&page=3".
            apiurl = apiurl + "&page=" + curpage;
        }

        // menyiapkan request ke url dengan method GET
        StringRequest getRequest = new StringRequest(Request.Method.GET, apiurl,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        // The response is parsed into newsList first and then drawn, so the
                        // adapter sees the new items.
                        swipeLayout.setRefreshing(false);
                        processResponse(response);
                        // method selanjutnya adalah menggambar data ke ListView
                        gambarDatakeListView(initialload);
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                swipeLayout.setRefreshing(false);
                // The next scroll asks for the failed page again.
                if (curpage > 1) {
                    // This uses the page number passed to this call, not the field. For example, a
                    // failed page 3 sets the field to 2, and the next scroll raises it back to 3.
                    NewsFragment.this.curpage = curpage - 1;
                }
                isLoading = false;
                error.printStackTrace();

            }
        }) {
            // Returns an empty map, because a GET request sends its parameters in the URL.
            @Override
            protected Map<String, String> getParams() {
                // disini kita melakukan setParameter. declare params
                // karena ini method GET tidak perlu param lagi.
                Map<String, String> params = new HashMap<>();
                return params;
            }
        };

        // Forces the reload to skip Volley's cache for this exact URL, so a refresh shows new
        // server data.
        if (isRefresh) {
            AppController.getInstance().getRequestQueue()
                    .getCache().invalidate(apiurl, true);
        }

        //memasukkan request ke request queue
        AppController.getInstance().addToRequestQueue(getRequest);

    }

    /**
     * Parses a JSON array of news objects and appends one NewsItem per element. An empty body
     * instead marks the end of paging and shows a toast.
     */
    private void processResponse(String response) {
        try {
            // An empty string goes to the else branch. A non-empty array with no elements, "[]",
            // matches neither branch, so isLast stays as it was and the next scroll to the end
            // asks for the following page.
            if (!response.isEmpty() && !response.equals("") && response != null) {
                JSONArray jsonArray = new JSONArray(response);
                Integer jumlah = jsonArray.length();
                // Each object must have all seven string fields; if one is missing, getString
                // throws. The catch only logs this, and items added before that element stay in
                // the list.
                if (jumlah > 0) {
                    // get data from json object and add it to ArrayList in NewsItem class
                    for (int i = 0; i < jumlah; i++) {
                        JSONObject obj = jsonArray.getJSONObject(i);
                        NewsItem objectnews = new NewsItem();
                        objectnews.setId(obj.getString("id"));
                        objectnews.setTitle(obj.getString("title"));
                        objectnews.setDate(obj.getString("date"));
                        objectnews.setCategory(obj.getString("category"));
                        objectnews.setPhoto(obj.getString("photo"));
                        objectnews.setCaption(obj.getString("caption"));
                        objectnews.setTopnews(obj.getString("topnews"));
                        newsList.add(objectnews);
                    }
                    // After each non-empty page, the whole accumulated list is handed to
                    // AppController.
                    AppController.getInstance().setnewsList(newsList);
                    isLast = false;
                }
            } else {
                // Only an empty body ends paging; the flag is cleared again whenever a later page
                // has items.
                isLast = true; //inform user there is no more content
                Toast.makeText(mAct, R.string.no_more_content, Toast.LENGTH_LONG).show();
            }
        } catch (JSONException e) {
            Log.d("NewsFragment", "errorJSON");
        }
    }

    /**
     * Method to generate data to ListView
     */
    private void gambarDatakeListView(boolean initialload) {
        // On page 1 a new adapter is bound over newsList. Later pages only notify the existing
        // adapter, which exists because page 1 is always loaded first.
        if (initialload) {
            adapter = new NewsArrayAdapter(mAct, R.layout.row_category, newsList);
            listViewNews.setAdapter(adapter);
        } else {
            // the listview already created, and just refresh it
            adapter.notifyDataSetChanged();
        }

        swipeLayout.setRefreshing(false);
        // isLoading is cleared here, after a response has been processed, or by a failed request.
        isLoading = false; // adding more data complete
    }

    /**
     * Shows the interstitial only if it has finished loading; otherwise it does nothing.
     */
    private void showInterstitial() {
        //display when interstitial is loaded
        if (mInterstitialAd.isLoaded()) {
            mInterstitialAd.show();
        }

    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public void onPause() {
        // Checked for null because the AdView is assigned only in onCreateView.
        if (mAdView != null) {
            mAdView.pause();
        }
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (mAdView != null) {
            mAdView.resume();
        }
    }

    @Override
    public void onDestroy() {
        if (mAdView != null) {
            mAdView.destroy();
        }
        super.onDestroy();
    }
}
