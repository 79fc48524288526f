/*
 * Checks the pieces the screens and fetches rely on: HeaderListAdapter's position mapping,
 * RequestService's client list and what it stores from fetched pages, and DateUtils' parsing. The
 * service test builds its own RequestService and puts it in Launch.service, so Launch.settle
 * delivers its intents, and it fetches from TestSite.
 */
package io.telvovo.utrudenieniapkp2;

import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.Messenger;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import io.telvovo.utrudenieniapkp2.adapters.HeaderListAdapter;
import io.telvovo.utrudenieniapkp2.databases.RequestProvider;
import io.telvovo.utrudenieniapkp2.services.RequestService;
import io.telvovo.utrudenieniapkp2.util.DateUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.TreeMap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import m.telvovo.utrudnieniapkp.R;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

/** The rules that the app's screens and fetches rest on. */
@RunWith(RobolectricTestRunner.class)
public class RulesTest {

    @Test
    public void headerListAdapterMapsPositionsAroundHeaders() {
        ArrayAdapter<String> rows = new ArrayAdapter<>(RuntimeEnvironment.getApplication(),
                android.R.layout.simple_list_item_1, Arrays.asList("a", "b", "c", "d"));
        HeaderListAdapter adapter = new HeaderListAdapter(rows);
        TreeMap<Integer, String> headers = new TreeMap<>();
        // Header keys are the row index they precede: 0 goes before "a", 2 before "c".
        headers.put(0, "H1");
        headers.put(2, "H2");
        adapter.setHeaders(headers);

        // Four rows plus two headers.
        assertEquals(6, adapter.getCount());
        assertEquals(Arrays.asList("H1", "a", "b", "H2", "c", "d"),
                Arrays.asList(adapter.getItem(0), adapter.getItem(1), adapter.getItem(2),
                        adapter.getItem(3), adapter.getItem(4), adapter.getItem(5)));
        // Headers report id -1; position 4 is row "c", index 2 in the ArrayAdapter, whose ids
        // equal its positions.
        assertEquals(-1, adapter.getItemId(3));
        assertEquals(2, adapter.getItemId(4));
        // Headers are disabled, so the list neither selects nor clicks them.
        assertFalse(adapter.isEnabled(3));
        assertTrue(adapter.isEnabled(4));
        // Separate view types keep the ListView from recycling a header view as a row view.
        assertNotEquals(adapter.getItemViewType(3), adapter.getItemViewType(4));
        assertEquals("H2", ((TextView) adapter.getView(3, null, new ListView(RuntimeEnvironment.getApplication()))
                .findViewById(R.id.text1)).getText().toString());

        // With null headers, positions pass straight through to the wrapped adapter.
        adapter.setHeaders(null);
        assertEquals(4, adapter.getCount());
        assertEquals("a", adapter.getItem(0));
    }

    @Test
    public void serviceRepliesOnceToEachRegisteredClientAndStoresOnlyFoundPages() throws Exception {
        TestSite.serve();
        Launch.service = Robolectric.buildService(RequestService.class).create();
        Messenger service = new Messenger(Launch.service.get().onBind(null));
        List<Integer> replies = new ArrayList<>();
        Messenger client = new Messenger(new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                replies.add(msg.what);
            }
        });
        // Registers the same client twice; the single 1, 2 below shows it is kept once.
        for (int what : new int[]{0, 0}) {
            Message register = Message.obtain(null, what);
            register.replyTo = client;
            service.send(register);
        }
        fetch(new Intent("action_fetch_problems").putExtra("url", "/"));
        assertEquals(Arrays.asList(1, 2), replies);

        ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();
        // Row 1 exists from the fetch above; no page is served at /p/missing, so its description
        // stays null.
        fetch(new Intent("action_fetch_problem").putExtra("url", "/p/missing").putExtra("_id", 1L));
        try (Cursor c = resolver.query(RequestProvider.getContentUri(), null, "_id=1", null, null)) {
            c.moveToFirst();
            assertTrue(c.isNull(c.getColumnIndex("pro_full_description")));
        }

        // what 1 removes the client, so the next fetch adds no replies.
        Message unregister = Message.obtain(null, 1);
        unregister.replyTo = client;
        service.send(unregister);
        fetch(new Intent("action_fetch_problems").putExtra("url", "/"));
        assertEquals(Arrays.asList(1, 2), replies);
    }

    private static void fetch(Intent intent) throws Exception {
        // Robolectric only records startService; settle then hands the intent to Launch.service.
        RuntimeEnvironment.getApplication().startService(intent.setClass(RuntimeEnvironment.getApplication(), RequestService.class));
        Launch.settle();
    }

    @Test
    public void dateUtilsReformatsAndTellsToday() {
        assertEquals("20200102", DateUtils.reformatDate("2020-01-02 10:00", "yyyy-MM-dd HH:mm", "yyyyMMdd"));
        // Input that does not parse with the pattern comes back unchanged.
        assertEquals("wczoraj", DateUtils.reformatDate("wczoraj", "yyyy-MM-dd HH:mm", "yyyyMMdd"));
        // Today's date formatted in the same pattern must count as today.
        assertTrue(DateUtils.isToday("yyyyMMdd", DateUtils.formatMillis(System.currentTimeMillis(), "yyyyMMdd")));
        assertFalse(DateUtils.isToday("yyyyMMdd", "20200102"));
    }
}
