/*
 * Shows a paged list of topics from the news API and opens a topic's news list when a row is
 * tapped. The lifecycle order matters: onCreate stores the activity, onCreateView wires the list,
 * the swipe layout and the ad, and onActivityCreated requests page 1. Each request is built by
 * loadDataServerVolley and goes to the app-wide Volley queue. Its response is parsed by
 * processResponse into newsList and shown by gambarDatakeListView. Scrolling to the end or pulling
 * to refresh starts further loads, guarded by isLoading and isLast, while curpage tracks the last
 * page asked for.
 */
package com.galravik.kalteng;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.galravik.kalteng.adapter.NewsArrayAdapter;
import com.galravik.kalteng.model.NewsItem;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Fragment untuk menampilkan FokusList , getTopic
 */

public class FokusFragment extends Fragment implements
        SwipeRefreshLayout.OnRefreshListener {

    private static final String API_ADDRESS = Config.API_ADDRESS;

    private SwipeRefreshLayout swipeLayout;
    private ListView listViewNews;
    private SwipeRefreshLayout rootView;
    private Activity mAct;
    private NewsArrayAdapter adapter;

    private static final String ARG_MESSAGE = "HomeFragment.MESSAGE";
    private String message;
    private FragmentActivity myContext;

    private String apiurl;
    private String menu_text;

    /**
     * Rows behind the list. Pages are appended here and a refresh clears it, so it holds every
     * loaded page in order.
     */
    private ArrayList<NewsItem> newsList = new ArrayList<NewsItem>();

    public static final String EXTRA_NEWSITEM = "newsitem";
    private NewsItem newsitem;

    private boolean isRefresh = false;
    private int selectedPosition = 0;

    /**
     * Read when a response arrives to choose between building a new adapter (page 1) and notifying
     * the existing one (later pages).
     */
    private boolean initialload;
    private AdView mAdView;

    String perpage = "10";
    /**
     * Last page asked for. It starts at 1, is raised before each scroll load and is lowered again
     * when that load fails.
     */
    Integer curpage = 1;
    Integer pages;
    /**
     * isLoading is true while a request is in flight. isLast is set by an empty response and stops
     * scroll loading until a non-empty page clears it.
     */
    Boolean isLoading = false;
    Boolean isLast = false;

    /**
     * Convenience method for creating a new {@link FokusFragment} with the given
     * message
     */
    public static FokusFragment newInstance(String message, String menu_text) {
        // menu_text is kept in the arguments and later becomes the activity title and the label
        // for page tracking.
        FokusFragment fragment = new FokusFragment();
        Bundle args = new Bundle();
        args.putString(ARG_MESSAGE, message);
        args.putString("menu_text", menu_text);
        fragment.setArguments(args);
        return fragment;
    }

    @SuppressLint("InflateParams")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        rootView = (SwipeRefreshLayout) inflater.inflate(
                R.layout.fragment_newslist, container, false);
        // Enable the options menu
        setHasOptionsMenu(true);

        // Defaults to an empty string when the argument is absent, which then gives an empty
        // title.
        menu_text = getArguments().getString("menu_text", "");

        newsitem = new NewsItem();

        listViewNews = (ListView) rootView.findViewById(R.id.listViewNews);
        // Onclick Event for SwipeRefreshLayout widget
        swipeLayout = (SwipeRefreshLayout) rootView
                .findViewById(R.id.swipeRefreshLayout);
        swipeLayout.setOnRefreshListener(this);

        swipeLayout.setColorSchemeColors(getResources().getIntArray(
                R.array.swipeRefreshColors));

		/*
         * Adding onitemclicklistener to the listview , so that when a list
		 * item is clicked, the news list of that topic is shown
		 */
        listViewNews.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> listView, View e,
                                    int position, long id) {

			/*
             * Replace this fragment with the news list of the selected topic
			 */
                NewsItem newsitem = (NewsItem) listViewNews.getItemAtPosition(position);

                // The row's id string must parse as an integer, or Integer.valueOf throws
                // NumberFormatException. The parsed id goes into FokusListFragment's arguments.
                Integer TopicId = Integer.valueOf(newsitem.getId());
                String TopicTitle = newsitem.getTitle();

                FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
                Fragment contentFragment = FokusListFragment.newInstance("FokusListFragment.MESSAGE", TopicId, TopicTitle);
                // Swaps this fragment out of R.id.container. The transaction is not added to the
                // back stack.
                ft.replace(R.id.container, contentFragment);
                ft.commit();

            }
        });

        listViewNews.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {


            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // Swipe refresh is only available when the list is on top
                swipeLayout.setEnabled((firstVisibleItem == 0));

                // Load the next page once the end of the list is reached
                if (adapter != null && adapter.getCount() != 0) {
                    // The adapter is null until the first response, so no page load starts before
                    // page 1 arrives. Example: firstVisibleItem 5 and visibleItemCount 5 give
                    // lastScreen 10; with totalItemCount 10 the last row is on screen and the next
                    // page is requested.
                    int lastScreen = firstVisibleItem + visibleItemCount;
                    if ((lastScreen >= totalItemCount)) {
                        // onScroll fires many times per gesture. isLoading is set before the
                        // request so only one page load starts, and gambarDatakeListView or a
                        // failed request clears it.
                        if (!isLoading && !isLast) {
                            isLoading = true;
                            // Raised before the call so the URL carries the new page; from 1 the
                            // request asks for page=2.
                            curpage++;
                            loadDataServerVolley(curpage);
                            // The label is menu_text followed by " Page " and the new page number.
                            AppController
                                    .getInstance()
                                    .trackScreenView(menu_text + " Page " + curpage);
                        }
                    }
                }
            }
        });

        // Loads an ad into the layout's AdView with a default request.
        mAdView = (AdView) rootView.findViewById(R.id.adView);
          AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);

        return rootView;
    }

    @Override
    public void onRefresh() {
        /*
         * Reload the first page; the SwipeRefreshLayout must be told that
		 * the refreshing has finished by swipeLayout.setRefreshing(false);
		 */
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                isLoading = true;
                isRefresh = true;
                // Clearing and notifying empties the visible list. Page 1 then sets initialload,
                // so gambarDatakeListView builds a fresh adapter.
                newsList.clear();
                if (adapter != null) {
                    adapter.notifyDataSetChanged();
                }
                curpage = 1;
                loadDataServerVolley(1);
                // This runs right after loadDataServerVolley turned the spinner on, so the spinner
                // stops while the request is still pending.
                swipeLayout.setRefreshing(false);
            }
        }, 1000);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        message = getArguments().getString(ARG_MESSAGE, "");
        // curpage is 1 on first creation, so this fetches the first page. swipeLayout and
        // listViewNews from onCreateView must already exist here.
        loadDataServerVolley(curpage);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // loadDataServerVolley and the adapter use mAct, so it must be set before the first load.
        mAct = getActivity();
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    private void loadDataServerVolley(Integer curpage) {

        mAct.setTitle(menu_text);

        // Page 1 is requested without a page parameter. Later pages add &page=N, e.g. page 3 gives
        // ...&action=get_topic&page=3.
        apiurl = API_ADDRESS + "&action=get_topic";

        swipeLayout.setRefreshing(true);

        if (curpage == 1) {
            initialload = true;
        } else {
            initialload = false;
            apiurl = apiurl + "&page=" + curpage;
        }

        StringRequest getRequest = new StringRequest(Request.Method.GET,
                apiurl, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {

                swipeLayout.setRefreshing(false);
                processResponse(response);
                // initialload is the field, read when the response arrives, not a value captured
                // when the request was built.
                gambarDatakeListView(initialload);
            }
        },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        swipeLayout.setRefreshing(false);
                        // The next scroll asks for the failed page again.
                        if (curpage > 1) {
                            // Example: loading page 3 fails, so curpage goes back to 2 and the
                            // next scroll to the end raises it to 3 again. A failed page 1 leaves
                            // curpage at 1.
                            FokusFragment.this.curpage = curpage - 1;
                        }
                        isLoading = false;
                        error.printStackTrace();
                    }
                }) {
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                return params;
            }
        };

        // Adding request to request queue
        AppController.getInstance().addToRequestQueue(getRequest);
    }

    /**
     * Appends one NewsItem per element of the JSON array to newsList and updates isLast. It never
     * touches the adapter.
     */
    private void processResponse(String response) {

        try {
            JSONArray jsonArray;
            if (response.isEmpty() || response.equals("") || response == null) {
                // An empty body marks the end of the data and stops scroll loading until a later
                // non-empty page.
                isLast = true;
            } else {
                jsonArray = new JSONArray(response);
                Integer jumlah = jsonArray.length();

                // An empty array such as [] adds nothing and leaves isLast as it was.
                if (jumlah > 0) {
                    for (int i = 0; i < jumlah; i++) {
                        // getJSONObject and getString throw if an element is not an object or a
                        // key is missing. Items added before that element stay in newsList.
                        JSONObject obj = jsonArray.getJSONObject(i);

                        NewsItem objectnews = new NewsItem();
                        objectnews.setId(obj.getString("id"));
                        objectnews.setTitle(obj.getString("title"));
                        objectnews.setDate(obj.getString("date"));
                        objectnews.setCategory(obj.getString("category"));

                        objectnews.setPhoto(obj.getString("photo"));

                        objectnews.setCaption(obj.getString("caption"));

                        newsList.add(objectnews);
                    }

                    isLast = false;
                }
            }

        } catch (JSONException e) {
            // Parse errors are only logged. The caller still runs gambarDatakeListView, which
            // clears isLoading.
            Log.d("NewsFragment", "errorJSON");
        }
    }

    /**
     * Page 1 builds a new adapter over newsList and sets it on the list. Later pages only notify
     * the adapter built by an earlier page 1 response.
     */
    private void gambarDatakeListView(boolean initialload) {
        if (initialload) {

            adapter = new NewsArrayAdapter(mAct,
                    R.layout.row_category, newsList);
            listViewNews.setAdapter(adapter);
        } else {

            adapter.notifyDataSetChanged();
        }
        swipeLayout.setRefreshing(false);
        // Clearing isLoading lets the next scroll to the end start another page.
        isLoading = false;
    }
}
