/*
 * Robolectric tests that start the app through Launch against the pages TestSite serves. They
 * check what the screens show, what the fetch service stores and reports, and what share intents
 * carry. Launch.start and Launch.settle stand in for the system: they bind the service, deliver
 * started intents and wait until fetching and loading stop. TestSite's index page defines the
 * expected data: four rows in tab 1, two of them dated today, and one row in tab 2.
 */
package io.telvovo.utrudenieniapkp2;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.Messenger;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;

import io.telvovo.utrudenieniapkp2.activities.DetailsActivity;
import io.telvovo.utrudenieniapkp2.databases.RequestProvider;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import m.telvovo.utrudnieniapkp.R;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** What the app does for its user, each started as a user starts it (see Launch). */
@RunWith(RobolectricTestRunner.class)
public class AppTest {

    /**
     * Row B as Launch.screen renders it ("title | time"); the share test derives the expected
     * subject and text by swapping the separator.
     */
    static final String OLDER_B = "B | 2020-01-02 10:00";

    Context app = RuntimeEnvironment.getApplication();
    ContentResolver resolver = app.getContentResolver();
    Uri problems = RequestProvider.getContentUri();

    @Before
    public void setUp() throws Exception {
        // serve returns at once after its first run, so the site and proxy properties are shared
        // by every test in the JVM.
        TestSite.serve();
        // Clearing the logs keeps the Analytics and CrashReporting counts limited to the current
        // test.
        ShadowLog.clear();
    }

    @Test
    public void startShowsToolbarAndTwoTabsThatSwitchPages() throws Exception {
        Activity main = Launch.start();
        assertTrue(((AppCompatActivity) main).getSupportActionBar() != null);
        ViewGroup tabs = main.findViewById(R.id.tabs);
        assertEquals("Aktualne", ((TextView) tabs.getChildAt(0)).getText().toString());
        assertEquals("Nieaktualne", ((TextView) tabs.getChildAt(1)).getText().toString());

        // settle lets the pager scroll and the second page's loader finish before the checks.
        tabs.getChildAt(1).performClick();
        Launch.settle();
        assertEquals(1, ((ViewPager) main.findViewById(R.id.pager)).getCurrentItem());
        // The second tab holds only status-2 row C, and since its date is not today it falls under
        // the older header.
        assertEquals(Arrays.asList("== Starsze awarie", "C | 2020-01-03 11:00"), Launch.screen(main));
    }

    @Test
    public void fetchStoresBothTabsAndReportsProgressOrFailure() throws Exception {
        Activity main = Launch.start();
        // Sorting by _id makes the last row the last one stored: five rows are tab 1's four plus
        // tab 2's one, and C carries status 2 and its relative href.
        try (Cursor c = resolver.query(problems, null, null, null, "_id")) {
            assertEquals(5, c.getCount());
            c.moveToLast();
            assertEquals("C", c.getString(c.getColumnIndex("pro_title")));
            assertEquals("2020-01-03 11:00", c.getString(c.getColumnIndex("pro_time")));
            assertEquals("/p/c", c.getString(c.getColumnIndex("pro_url")));
            assertEquals(2, c.getInt(c.getColumnIndex("pro_status")));
        }
        // A second client: each reply it gets is marked "+" while the activity's spinner, driven by the
        // replies before it, is on.
        SwipeRefreshLayout spinner = main.findViewById(R.id.swipeRefreshLayout);
        List<String> replies = new ArrayList<>();
        // what 0 registers the replyTo Messenger as a client, as RulesTest also shows.
        Message register = Message.obtain(null, 0);
        register.replyTo = new Messenger(new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                // Records the reply code and whether the spinner was on when the reply arrived.
                replies.add(msg.what + (spinner.isRefreshing() ? "+" : ""));
            }
        });
        // Launch.service is the service that start created and bound for the activity, so this
        // client joins the same one.
        new Messenger(Launch.service.get().onBind(null)).send(register);

        shadowOf(main).clickMenuItem(R.id.menu_refresh);
        Launch.settle();
        // Each fetch sends 1 at its start and 2 at its end; the "+" on 2 shows the spinner was on
        // between them.
        assertEquals(Arrays.asList("1", "2+"), replies);

        // No server, then a page that breaks off: each is reported, and the stored rows stay.
        HttpServer broken = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        // Sends headers and the start of a page, then throws, so the body stream breaks off
        // mid-page.
        broken.createContext("/", exchange -> {
            exchange.sendResponseHeaders(200, 0);
            exchange.getResponseBody().write("<html><body>".getBytes());
            exchange.getResponseBody().flush();
            throw new IOException("broken off");
        });
        broken.start();
        // Saved so the finally block can point the app back at the test site for the other tests.
        String port = System.getProperty("http.proxyPort");
        try {
            // Both attempts go through http.proxyPort: first port 1, where no server answers, then
            // the broken server.
            for (String failing : new String[]{"1", "" + broken.getAddress().getPort()}) {
                System.setProperty("http.proxyPort", failing);
                shadowOf(main).clickMenuItem(R.id.menu_refresh);
                Launch.settle();
            }
        } finally {
            System.setProperty("http.proxyPort", port);
            broken.stop(0);
        }
        // After the first refresh's 1, 2, each failed refresh adds 1, then 3 while the spinner is
        // still on, then 2.
        assertEquals(Arrays.asList("1", "2+", "1", "3+", "2", "1", "3+", "2"), replies);
        assertFalse(spinner.isRefreshing());
        // The failure text is shown as a toast.
        assertEquals("Błąd komunikacji z serwerem", ShadowToast.getTextOfLatestToast());
        try (Cursor c = resolver.query(problems, null, null, null, null)) {
            // Still five rows: a failed fetch leaves the stored rows in place.
            assertEquals(5, c.getCount());
        }
    }

    @Test
    public void listShowsHeadersBeforeTodaysAndOlderRowsOrTheEmptyText() throws Exception {
        Activity main = Launch.start();
        // The first tab shows only status-1 rows, split into today's (A, A2) and older (B, B2),
        // each group under a header line.
        assertEquals(Arrays.asList("== Dzisiejsze awarie", "A | " + TestSite.TODAY, "A2 | " + TestSite.TODAY,
                "== Starsze awarie", OLDER_B, "B2 | 2020-01-01 10:00"), Launch.screen(main));

        // Deleting and notifying the URI makes the loader requery, and with no rows the list shows
        // its empty text with the check time.
        resolver.delete(problems, null, null);
        resolver.notifyChange(problems, null);
        Launch.settle();
        assertTrue(Launch.screen(main).get(0).startsWith("Lista jest pusta.\nSprawdzono o godzinie "));
    }

    @Test
    public void rowOpensDetailsThatFetchTheDescription() throws Exception {
        // Position 1 is row A, right after the header at position 0.
        Activity details = openDetails(Launch.start(), 1);
        assertEquals("A", ((TextView) details.findViewById(android.R.id.text1)).getText().toString());
        // Only the first field-item of /p/a's main content is used; each paragraph is followed by
        // a blank line, and "other" from the second field-item is left out.
        assertEquals("one\n\ntwo\n\n", ((TextView) details.findViewById(android.R.id.text2)).getText().toString());
        ActionBar bar = ((AppCompatActivity) details).getSupportActionBar();
        assertTrue((bar.getDisplayOptions() & ActionBar.DISPLAY_HOME_AS_UP) != 0);
    }

    @Test
    public void detailsRefreshNeedsTheFirstLoadAndTheNetwork() throws Exception {
        Launch.start();
        // No row has _id 99, so the first load never completes, and refresh answers with the
        // not-yet-initialised toast.
        Activity none = Robolectric.buildActivity(DetailsActivity.class, new Intent().putExtra("_id", 99L)).setup().get();
        Launch.settle();
        shadowOf(none).clickMenuItem(R.id.menu_refresh);
        assertEquals("Jeszcze nie zainicjowano. Spróbuj jeszcze raz.", ShadowToast.getTextOfLatestToast());

        Activity details = openDetails(Launch.start(), 1);
        shadowOf(details).clickMenuItem(R.id.menu_refresh);
        // No settle follows, so the started intent is still queued: it carries the fetch-one
        // action and row A's stored href.
        Intent fetch = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals("action_fetch_problem", fetch.getAction());
        assertEquals("/p/a", fetch.getStringExtra("url"));

        // With no active network, NetworkUtils reports no network, and refresh answers with the
        // no-internet toast.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        shadowOf(details).clickMenuItem(R.id.menu_refresh);
        assertEquals("Brak dostępu do internetu", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void detailsShareTitleTimeAndDescription() throws Exception {
        Activity details = openDetails(Launch.start(), 1);
        details.findViewById(R.id.share).performClick();
        Intent send = sharedIntent();
        assertEquals("Utrudnienia na kolei | A " + TestSite.TODAY, send.getStringExtra(Intent.EXTRA_SUBJECT));
        // The body is the title, the time with " - całość.", a blank line, then the description.
        assertEquals("A\n" + TestSite.TODAY + " - całość.\n\none\n\ntwo\n\n", send.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void listRowSharesTitleAndTime() throws Exception {
        ListView list = Launch.visiblePage(Launch.start()).findViewById(R.id.listView);
        // Position 4 is row B (header, A, A2, header, B); its share button is wired to
        // RowShareClickListener.
        list.getAdapter().getView(4, null, list).findViewById(R.id.share).performClick();
        Intent send = sharedIntent();
        // The subject is app name, " | ", title, space, time; the text is title and time on two
        // lines.
        assertEquals("Utrudnienia na kolei | " + OLDER_B.replace(" | ", " "), send.getStringExtra(Intent.EXTRA_SUBJECT));
        assertEquals(OLDER_B.replace(" | ", "\n"), send.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void screensAndCrashReportingReachTheirServices() throws Exception {
        openDetails(Launch.start(), 1);
        List<String> hits = new ArrayList<>();
        // Keeps only the screenName value from each Analytics log line.
        ShadowLog.getLogsForTag("Analytics").forEach(log -> hits.add(log.msg.replaceAll(".*screenName=([^,}]*).*", "$1")));
        assertEquals(Arrays.asList("MainActivity", "DetailsActivity", "DetailsFragment OPEN", "DetailsFragment"), hits);
        assertTrue(ShadowLog.getLogsForTag("Analytics").get(3).msg.contains("title=A"));
        // Counts the CrashReporting log entries written while main and details started.
        assertEquals(6, ShadowLog.getLogsForTag("CrashReporting").size());

        // A closed screen is not kept by the reporting.
        ActivityController<DetailsActivity> closed =
                Robolectric.buildActivity(DetailsActivity.class, new Intent().putExtra("_id", 99L)).setup();
        // Only this weak reference remains once the controller is dropped, so it clears only if
        // nothing else holds the activity.
        WeakReference<Activity> ref = new WeakReference<>(closed.get());
        closed.pause().stop().destroy();
        closed = null;
        // Runs pending main-looper messages that could still hold the activity.
        shadowOf(Looper.getMainLooper()).idle();
        // Up to 20 collections, 50 ms apart, give the collector about a second.
        for (int i = 0; i < 20 && ref.get() != null; i++) {
            System.gc();
            Thread.sleep(50);
        }
        assertNull(ref.get());
    }

    @Test
    public void providerQueriesInsertsUpdatesAndDeletes() {
        ContentValues a = new ContentValues();
        a.put("pro_title", "A");
        a.put("pro_status", 1);
        ContentValues b = new ContentValues(a);
        b.put("pro_status", 2);
        // bulkInsert returns the number of rows stored.
        assertEquals(2, resolver.bulkInsert(problems, new ContentValues[]{a, b}));
        ContentValues full = new ContentValues();
        full.put("pro_full_description", "x");
        // Only b has status 2, so exactly one row gets the description.
        assertEquals(1, resolver.update(problems, full, "pro_status=?", new String[]{"2"}));
        try (Cursor c = resolver.query(problems, null, "pro_full_description=?", new String[]{"x"}, null)) {
            assertEquals(1, c.getCount());
        }
        // A null selection deletes every row; 2 shows the table held only these two.
        assertEquals(2, resolver.delete(problems, null, null));
    }

    /** Taps the list row at position and starts the activity it asks for. */
    static Activity openDetails(Activity main, int position) throws Exception {
        // Position counts header lines too, so 1 is the first row under the first header.
        ListView list = Launch.visiblePage(main).findViewById(R.id.listView);
        // The ListView calls the activity's item listener with the adapter's id; the resulting
        // startActivity is only recorded by Robolectric.
        list.performItemClick(null, position, list.getAdapter().getItemId(position));
        Intent intent = shadowOf(main).getNextStartedActivity();
        // Robolectric does not launch recorded intents, so the details activity is built from the
        // intent by hand.
        Activity details = Robolectric.buildActivity(DetailsActivity.class, intent).setup().get();
        Launch.settle();
        return details;
    }

    static Intent sharedIntent() {
        // Unwraps the chooser that both share paths start, checking its title and the wrapped
        // plain-text ACTION_SEND.
        Intent chooser = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals("Udostępnij", chooser.getStringExtra(Intent.EXTRA_TITLE));
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("text/plain", send.getType());
        return send;
    }
}
