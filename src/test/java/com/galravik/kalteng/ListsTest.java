/*
 * Drives the news, topic, topic-news and search lists of the started app against the local news
 * API server. The helpers tap rows, scroll to the end to set off paging, count the queries the
 * server received, and read screen tracking from the log. The tests check each list's query action
 * and item order, paging until an empty page, a refresh back to page one, and that a failed page
 * or refresh leaves paging working, no stale rows and no extra Volley threads.
 */
package com.galravik.kalteng;

import static com.galravik.kalteng.AppTestSupport.ids;
import static com.galravik.kalteng.AppTestSupport.pick;
import static com.galravik.kalteng.AppTestSupport.shownFragment;
import static com.galravik.kalteng.AppTestSupport.shownList;
import static com.galravik.kalteng.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.widget.SwipeRefreshLayout;
import android.widget.ListView;

import com.galravik.kalteng.model.NewsItem;

import java.util.Arrays;
import java.util.List;

import newsapi.NewsApiServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ListsTest {

    private static Intent tap(MainActivity main, ListView list, int position) {
        list.performItemClick(list.getChildAt(position), position, position);
        // Takes the intent the click started off the shadow's queue, so a later call doesn't see
        // it again; null if the click started nothing.
        return shadowOf(main).getNextStartedActivity();
    }

    /** Shows the results for keyword as the search box does. */
    private static void search(MainActivity main, String keyword) {
        // Shows the same fragment the search box submits, but without going through the SearchView
        // or clearing its focus.
        main.getSupportFragmentManager().beginTransaction()
                .replace(R.id.container, SearchFragment.newInstance("SearchFragment.MESSAGE", keyword))
                .commit();
    }

    private static boolean tracked(String screen) {
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("AppController")) {
            // Has to match the "Screen: " prefix that trackScreenView logs under the AppController
            // tag.
            if (item.msg.equals("Screen: " + screen)) {
                return true;
            }
        }
        return false;
    }

    private static void scrollToBottom(ListView list) {
        // Selecting the last row scrolls it into view; waiting for layout to finish lets the
        // fragment see that the end has been reached.
        list.setSelection(list.getCount() - 1);
        waitFor(() -> !list.isLayoutRequested());
    }

    private static long asked(NewsApiServer api, String queryEnd) {
        synchronized (api.requests()) {
            return api.requests().stream().filter(query -> query.endsWith(queryEnd)).count();
        }
    }

    /** The list's second page fails once, then its refresh does: paging goes on and no stale row stays. */
    private static void recoversFromFailures(NewsApiServer api, MainActivity main, String pageOne, Runnable show) {
        // Counted first, so earlier page-2 queries don't satisfy the waits below; with before at
        // 0, the first wait needs one query and the second needs two.
        long before = asked(api, pageOne + "&page=2");
        // Only the next matching query fails, so the first page-2 request fails and the one after
        // the second scroll can succeed.
        api.failNext(pageOne + "&page=2");
        show.run();
        ListView list = shownList(main);
        SwipeRefreshLayout swipe = (SwipeRefreshLayout) shownFragment(main).getView();
        scrollToBottom(list);
        // Waiting for the spinner to stop as well makes sure the failure has been handled before
        // scrolling again; the second request then shows paging wasn't left stuck.
        waitFor(() -> asked(api, pageOne + "&page=2") >= before + 1 && !swipe.isRefreshing());
        scrollToBottom(list);
        waitFor(() -> asked(api, pageOne + "&page=2") >= before + 2);

        // Now page one itself fails on refresh; the list must be emptied and laid out again with
        // no child views left over.
        api.failNext(pageOne);
        ((SwipeRefreshLayout.OnRefreshListener) shownFragment(main)).onRefresh();
        waitFor(() -> list.getAdapter().getCount() == 0 && !list.isLayoutRequested());
        assertEquals("rows of the cleared list still shown", 0, list.getChildCount());
    }

    @Test
    public void failedRequestsLeaveEachListPagingAndRefreshingOnOneQueue() {
        NewsApiServer api = AppTestSupport.api();
        MainActivity main = AppTestSupport.startApp();
        shownList(main);
        long threads = AppTestSupport.volleyThreads();

        recoversFromFailures(api, main, "action=get_news", () -> pick(main, "Terkini"));
        recoversFromFailures(api, main, "action=get_topic", () -> pick(main, "Fokus"));
        // Position 1 in the topic list is the topic with id 2, whose news list is queried with
        // that id.
        recoversFromFailures(api, main, "action=get_topic_news&id=2", () -> {
            ListView topics = pick(main, "Fokus");
            topics.performItemClick(topics.getChildAt(1), 1, 1);
        });
        recoversFromFailures(api, main, "action=get_news&keyword=Kalteng", () -> search(main, "Kalteng"));
        // Equal counts show that every list kept to the app's one request queue.
        assertEquals(threads, AppTestSupport.volleyThreads());
    }

    @Test
    public void newsListsAskForTheirOwnActionsAndOpenTheTappedItem() {
        MainActivity main = AppTestSupport.startApp();

        assertEquals(Arrays.asList("6", "1", "10", "4"), ids(pick(main, "Top News")));
        assertEquals("Top News", main.getTitle().toString());
        assertEquals("10", ids(pick(main, "Terpopuler")).get(0));
        assertEquals(Arrays.asList("10", "6", "12", "1"), ids(shownList(main)).subList(0, 4));

        ListView sport = pick(main, "Olah Raga");
        assertEquals(Arrays.asList("6", "7", "8", "9"), ids(sport));
        assertEquals("Olah Raga", main.getTitle().toString());
        assertTrue(tracked("Olah Raga"));

        Intent detail = tap(main, sport, 1);
        assertEquals(NewsDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("7", ((NewsItem) detail.getSerializableExtra(NewsFragment.EXTRA_NEWSITEM)).getId());
        assertEquals(1, detail.getIntExtra("position", -1));
    }

    @Test
    public void scrollingPagesUntilAnEmptyBodyAndRefreshStartsAgain() {
        NewsApiServer api = AppTestSupport.api();
        MainActivity main = AppTestSupport.startApp();
        ListView list = shownList(main);
        // The first page holds ten rows; the second adds two, and the third comes back empty,
        // which shows the no-more-content toast.
        assertEquals(10, list.getCount());

        scrollToBottom(list);
        waitFor(() -> list.getCount() == 12);
        assertTrue(api.requests().get(api.requests().size() - 1).endsWith("action=get_news&page=2"));

        scrollToBottom(list);
        waitFor(() -> ShadowToast.getLatestToast() != null);
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.no_more_content),
                ShadowToast.getTextOfLatestToast());
        // After the empty page no further page is requested, so the count taken here must not
        // move.
        int asked = api.requests().size();
        scrollToBottom(list);
        waitFor(() -> true);
        assertEquals(asked, api.requests().size());

        ((NewsFragment) shownFragment(main)).onRefresh();
        // Refresh asks for the first page again, with no page parameter, and the list goes back to
        // ten rows in first-page order.
        waitFor(() -> api.requests().size() > asked && list.getCount() == 10);
        assertTrue(api.requests().get(asked).endsWith("action=get_news"));
        assertEquals(ids(list), Arrays.asList("6", "1", "2", "10", "11", "3", "7", "4", "8", "5"));
    }

    @Test
    public void fokusListsTopicsAndATopicListsItsNews() {
        MainActivity main = AppTestSupport.startApp();
        ListView topics = pick(main, "Fokus");
        assertEquals(Arrays.asList("1", "2", "3"), ids(topics));

        // Tapping the first topic replaces the container with that topic's FokusListFragment,
        // titled with the topic's name.
        topics.performItemClick(topics.getChildAt(0), 0, 0);
        List<String> topicNews = ids(shownList(main));
        assertTrue(shownFragment(main) instanceof FokusListFragment);
        assertEquals(Arrays.asList("1", "10", "11"), topicNews);
        assertEquals("Banjir Katingan", main.getTitle().toString());

        Intent detail = tap(main, shownList(main), 1);
        assertEquals("10", ((NewsItem) detail.getSerializableExtra(NewsDetailActivity.EXTRA_NEWSITEM)).getId());
    }

    @Test
    public void searchResultsOpenTheTappedItem() {
        MainActivity main = AppTestSupport.startApp();
        shownList(main);
        search(main, "Kalteng");
        ListView found = shownList(main);
        assertEquals(Arrays.asList("6", "7", "4"), ids(found));
        assertEquals("Kalteng", main.getTitle().toString());
        // Search screens are tracked as "Search " followed by the keyword.
        assertTrue(tracked("Search Kalteng"));

        Intent detail = tap(main, found, 2);
        assertEquals("4", ((NewsItem) detail.getSerializableExtra(NewsDetailActivity.EXTRA_NEWSITEM)).getId());
    }
}
