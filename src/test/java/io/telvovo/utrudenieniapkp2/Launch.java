/*
 * main runs the run test through JUnitCore, so the Robolectric runner sets up Android before
 * anything starts, then prints failure traces and exits with 0 or 1. start, settle, screen and
 * visiblePage are the helpers AppTest and RulesTest drive the app with. All of them share the
 * static service, so start, or a test that sets service itself, must run before settle.
 */
package io.telvovo.utrudenieniapkp2;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.AsyncTask;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import io.telvovo.utrudenieniapkp2.services.RequestService;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ThreadPoolExecutor;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import m.telvovo.utrudnieniapkp.R;

import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the app in Robolectric as a user would and prints what the screen shows (the README's start
 * command; not part of the test suite). It does the Android system's part that Robolectric leaves
 * out: it creates and binds RequestService and hands it each intent passed to startService.
 */
@RunWith(RobolectricTestRunner.class)
public class Launch {

    /**
     * The one RequestService that settle hands intents to; replaced on every start, and RulesTest
     * sets its own.
     */
    static ServiceController<RequestService> service;

    public static void main(String[] args) {
        Result result = new JUnitCore().run(Launch.class);
        result.getFailures().forEach(failure -> System.err.println(failure.getTrace()));
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @Test
    public void run() throws Exception {
        Activity activity = start();
        ViewGroup tabs = activity.findViewById(R.id.tabs);
        for (int i = 0; i < tabs.getChildCount(); i++) {
            System.out.println("[" + ((TextView) tabs.getChildAt(i)).getText() + "]");
        }
        for (String line : screen(activity)) {
            System.out.println(line);
        }
        // Only printed when the run showed a toast.
        if (ShadowToast.getLatestToast() != null) {
            System.out.println("Toast: " + ShadowToast.getTextOfLatestToast());
        }
    }

    /** Starts the launcher activity that the manifest names, with RequestService ready to be bound. */
    static Activity start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // create runs onCreate only; onStartCommand is called later by settle for each queued
        // intent.
        service = Robolectric.buildService(RequestService.class).create();
        Intent bind = new Intent(app, RequestService.class);
        // Any bindService for this component now gets this service's binder, as the system would
        // deliver it.
        shadowOf(app).setComponentNameAndServiceForBindService(bind.getComponent(), service.get().onBind(bind));
        // The launcher class is read from the manifest, so the test follows whichever activity the
        // app declares.
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Class<?> launcher = Class.forName(launch.getComponent().getClassName());
        Activity activity = (Activity) Robolectric.buildActivity(launcher.asSubclass(Activity.class), launch).setup().get();
        // Returns only once the first fetch and the list loads have finished.
        settle();
        return activity;
    }

    /** Runs the main looper, handing each started intent to RequestService, until nothing more happens. */
    static void settle() throws Exception {
        ShadowLooper looper = shadowOf(Looper.getMainLooper());
        // The service's private executorService is read by reflection to see whether a fetch is
        // still running.
        Field pool = RequestService.class.getDeclaredField("executorService");
        pool.setAccessible(true);
        // Ends after five quiet rounds in a row. Any looper work, delivered intent or busy thread
        // resets the count, so each quiet stretch costs at least 5 × 50 ms of real time.
        for (int quiet = 0; quiet < 5; ) {
            Intent intent;
            if (!looper.isIdle()) {
                looper.idle();
                quiet = 0;
            } else if ((intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null) {
                // Delivered on the test thread with flags 0 and startId 0, as the system would for
                // a startService call.
                service.get().onStartCommand(intent, 0, 0);
                quiet = 0;
            } else {
                // The service fetches, and the loaders query, on threads of their own.
                boolean working = ((ThreadPoolExecutor) pool.get(service.get())).getActiveCount() > 0
                        || ((ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR).getActiveCount() > 0;
                // The real sleep gives worker threads time to post results, and idleFor then
                // advances the fake clock 200 ms so delayed messages run.
                Thread.sleep(50);
                looper.idleFor(Duration.ofMillis(200));
                quiet = working ? 0 : quiet + 1;
            }
        }
    }

    /** The lines of the list on screen: headers and rows, or the empty text. */
    static List<String> screen(Activity activity) {
        List<String> lines = new ArrayList<>();
        View page = visiblePage(activity);
        ListView list = page.findViewById(R.id.listView);
        ListAdapter adapter = list.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            View row = adapter.getView(i, null, list);
            TextView time = row.findViewById(android.R.id.text2);
            // Header views have no text2 and show "== header"; rows show "title | time".
            lines.add(time == null ? "== " + ((TextView) row).getText()
                    : ((TextView) row.findViewById(android.R.id.text1)).getText() + " | " + time.getText());
        }
        // The empty view's text is added only when the adapter has no items.
        if (adapter.isEmpty()) {
            lines.add(((TextView) page.findViewById(R.id.empty_view_text)).getText().toString());
        }
        return lines;
    }

    /** The pager's page on screen. */
    static View visiblePage(Activity activity) {
        // A frame drawn, as the screen draws it, ends the pager's scroll to the selected page.
        View decor = activity.getWindow().getDecorView();
        // The bitmap takes the decor's laid-out size, which setup has already given it.
        decor.draw(new Canvas(Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888)));
        ViewGroup pager = activity.findViewById(R.id.pager);
        for (int p = 0; p < pager.getChildCount(); p++) {
            // The visible page is the child whose left edge matches the pager's scroll: scrollX 0
            // gives the first page, and after switching to tab 2 it equals the first page's width.
            if (pager.getChildAt(p).getLeft() == pager.getScrollX()) {
                return pager.getChildAt(p);
            }
        }
        // No child lines up, for example while a scroll is still under way.
        return null;
    }
}
