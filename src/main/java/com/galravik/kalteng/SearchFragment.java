/*
 * Shows the search results for a keyword as a paged list, fetching each page as JSON with Volley
 * and appending it to a list behind a ListView. The keyword comes in through newInstance as
 * menu_text; it also sets the title and the tracked screen name. The first page loads in
 * onActivityCreated, scrolling to the end loads the next page, and pull-to-refresh starts again
 * from page 1. The isLoading and isLast flags keep requests from overlapping and stop paging after
 * an empty body. Unlike NewsFragment, it always uses one keyword URL, does not save its list in
 * onSaveInstanceState and does not pass the row position to the detail screen.
 */
package com.galravik.kalteng;

import android.annotation.SuppressLint;
import android.app.Activity;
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
 * Uses the same layout and the same adapter as NewsFragment; only the URL and the tracking names
 * differ.
 */
public class SearchFragment extends Fragment implements SwipeRefreshLayout.OnRefreshListener {

    private static final String ARG_MESSAGE = "SearchFragment.MESSAGE";
    public static final String EXTRA_NEWSITEM = "newsitem";
    private static final String API_ADDRESS = Config.API_ADDRESS;

    private boolean initialload;
    private String message;
    private String menu_text;
    private String apiurl;
    private Activity mAct;

    private NewsArrayAdapter adapter;
    private NewsItem newsitem;
    private AdView mAdView;


    private SwipeRefreshLayout swipeLayout;
    private SwipeRefreshLayout rootView;
    private ListView listViewNews;
    private boolean isRefresh = false;
    private ArrayList<NewsItem> newsList = new ArrayList<>();

    private int selectedPosition = 0;
    String perpage = "10";
    Integer curpage = 1;
    Integer pages;
    Boolean isLoading = false;
    Boolean isLast = false;

    InterstitialAd mInterstitialAd;

    /**
     * The search keyword is stored under "menu_text" and read back in onCreate and onCreateView.
     */
    public static SearchFragment newInstance(String message, String menu_text) {
        SearchFragment fragment = new SearchFragment();
        Bundle args = new Bundle();
        args.putString(ARG_MESSAGE, message);
        args.putString("menu_text", menu_text);
        fragment.setArguments(args);
        return fragment;

    }

    public SearchFragment() {
        // Required empty public constructor
    }


    @SuppressLint("InflateParams")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Inflate the layout for this fragment
        rootView = (SwipeRefreshLayout) inflater.inflate(
                R.layout.fragment_newslist, container, false);

        setHasOptionsMenu(true);
        // The keyword defaults to an empty string when the argument is missing, and it is still
        // sent as the keyword parameter.
        menu_text = getArguments().getString("menu_text", "");
        newsitem = new NewsItem();

        listViewNews = (ListView) rootView.findViewById(R.id.listViewNews);
        swipeLayout = (SwipeRefreshLayout) rootView.findViewById(
                R.id.swipeRefreshLayout);
        swipeLayout.setOnRefreshListener(this);
        swipeLayout.setColorSchemeColors(
                getResources().getIntArray(R.array.swipeRefreshColors));

        // Opens NewsDetailActivity with the tapped result under EXTRA_NEWSITEM; unlike
        // NewsFragment, no position extra is added.
        listViewNews.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapter, View view, int position, long id) {
                NewsItem newsitem = (NewsItem) listViewNews.getItemAtPosition(position);
                Intent intent = new Intent(mAct, NewsDetailActivity.class);
                intent.putExtra(EXTRA_NEWSITEM, newsitem);
                startActivity(intent);
            }
        });

        listViewNews.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            // Pull-to-refresh is enabled only while the first row is visible at the top, so
            // pulling down elsewhere scrolls the list instead.
            public void onScroll(AbsListView view,
                                 int firstVisibleItem, int visibleItemCount,
                                 int totalItemCount) {

                // make swipe scrollview refresh can show up
                swipeLayout.setEnabled(firstVisibleItem == 0);

                // check if not null or 0
                if (adapter == null || adapter.getCount() == 0) {
                    // nothing to do, leave this check here
                }
                else {
                    // detect when screen current area saw last item in list
                    // and loading data to it
                    int lastIndexInScreen = visibleItemCount + firstVisibleItem;
                    // Example: with 10 rows loaded, rows 6 to 10 visible (first 5, count 5) give
                    // 10 >= 10, so one page request starts and isLoading blocks more until it
                    // finishes.
                    if (lastIndexInScreen >= totalItemCount && !isLoading && !isLast) {
                        isLoading = true;
                        curpage++;
                        loadDataServerVolley(curpage);
                        // Extra pages are tracked with the keyword and the page number, for
                        // example "Search berita 2".
                        AppController.getInstance().trackScreenView("Search " + menu_text + " " + curpage);
                    }
                }

            }
        });

        mAdView = (AdView) rootView.findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder()
                .build();
        mAdView.loadAd(adRequest);

        return rootView;
    }

    /**
     * Waits one second, then empties the results, resets paging and requests page 1 again.
     */
    @Override
    public void onRefresh() {
        (new Handler()).postDelayed(new Runnable() {
            @Override
            public void run() {
                // isLoading is set before the list is emptied, so the scroll callback from the
                // now-empty list does not start a second request.
                isLoading = true;
                isRefresh = true;

                // clear the list items
                newsList.clear();
                if (adapter != null) {
                    adapter.notifyDataSetChanged();
                }

                // restart paging from the first page
                curpage = 1;
                loadDataServerVolley(1);
                swipeLayout.setRefreshing(false);
            }
        }, 1000);

    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        message = getArguments().getString(ARG_MESSAGE, "");
        // The first search runs once the activity exists, because loading sets the activity title
        // and uses the views built in onCreateView.
        loadDataServerVolley(curpage);

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mAct = getActivity();
        menu_text = getArguments().getString("menu_text", "");
        // The opening screen view is tracked as "Search " plus the keyword; later pages add their
        // number in the scroll listener.
        AppController.getInstance().trackScreenView("Search " + menu_text);

    }

    /*
    Function to get JSON Data from Server with VOLLEY Library
     */
    private void loadDataServerVolley(Integer curpage) {

        mAct.setTitle(menu_text);
        // The URL has the same form for every page, with the keyword URL-encoded, so "banjir
        // besar" is sent as keyword=banjir%20besar.
        apiurl = API_ADDRESS + "&action=get_news&keyword=" + Uri.encode(menu_text);

        swipeLayout.setRefreshing(true);

        // Page 1 flags a fresh adapter and omits the page parameter; page 2 appends "&page=2".
        if (curpage == 1) {
            initialload = true;
        } else {
            initialload = false;
            apiurl = apiurl + "&page=" + curpage;
        }

        // menyiapkan request ke url dengan method GET
        StringRequest getRequest = new StringRequest(Request.Method.GET, apiurl,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        // The response is parsed into the list before drawing, and the field
                        // initialload is read at that moment.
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
                    // The page number passed to this call is used here. For example, a failed page
                    // 4 leaves the field at 3, so the next scroll asks for page 4 again.
                    SearchFragment.this.curpage = curpage - 1;
                }
                isLoading = false;
                error.printStackTrace();

            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                return params;
            }
        };

        // After a refresh, the cached response for this URL is removed so the server is asked
        // again.
        if (isRefresh) {
            AppController.getInstance().getRequestQueue()
                    .getCache().invalidate(apiurl, true);
        }


        // AppController's queue sends the request and later delivers the listener callbacks.
        AppController.getInstance().addToRequestQueue(getRequest);

    }

    /**
     * Turns a JSON array of results into NewsItems appended to newsList. An empty body stops
     * further paging and tells the user with a toast.
     */
    private void processResponse(String response) {
        try {
            // An empty body counts as the last page. A body of "[]" skips both branches and leaves
            // isLast unchanged.
            if (!response.isEmpty() && !response.equals("") && response != null) {
                JSONArray jsonArray = new JSONArray(response);
                Integer jumlah = jsonArray.length();
                if (jumlah > 0) {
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
                    // Each non-empty page clears isLast again, so paging continues after a
                    // refresh.
                    isLast = false;

                }
            } else {
                // Once this is set, the scroll listener requests no more pages for this keyword.
                isLast = true; //inform user there is no more content
                Toast.makeText(mAct, R.string.no_more_content, Toast.LENGTH_LONG).show();
            }
        } catch (JSONException e) {
            Log.d("SearchFragment", "errorJSON");
        }
    }

    /**
     * Method to generate data to ListView
     */
    private void gambarDatakeListView(boolean initialload) {
        // Only page 1 creates and binds an adapter. Later pages rely on the adapter made by that
        // first response.
        if (initialload) {
            adapter = new NewsArrayAdapter(mAct, R.layout.row_category, newsList);
            listViewNews.setAdapter(adapter);
        } else {
            // the listview already created, and just refresh it
            adapter.notifyDataSetChanged();
        }

        // The spinner is turned off here as well as in the response listener.
        swipeLayout.setRefreshing(false);
        // A processed response, or a failed request, clears isLoading and re-enables scroll paging.
        isLoading = false; // adding more data complete
    }



    /*
    Displaying the interstitial
     */
    private void showInterstitial() {

        // Shows the ad only if it has loaded; otherwise it does nothing.
        if (mInterstitialAd.isLoaded()) {
            mInterstitialAd.show();
        }

    }

    @Override
    public void onPause() {
        // The banner pauses with the fragment and resumes in onResume; the null check covers the
        // time before onCreateView.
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
