/*
 * Main screen that shows a TabsFragment and talks to RequestService while the activity is started.
 * onStart binds to the service, and MainServiceConnection stores the service's Messenger and
 * registers this activity's reply Messenger. It then asks for a fetch. Replies arrive on
 * MainHandler, which drives swipeRefresh. onStop unregisters and unbinds, so serviceMessenger is
 * non-null only between connection and stop. The refresh menu item triggers the same fetch.
 */
package io.telvovo.utrudenieniapkp2.activities;

import android.app.FragmentTransaction;
import android.app.Service;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Messenger;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;

import io.telvovo.utrudenieniapkp2.base.AnalyticsActivity;
import io.telvovo.utrudenieniapkp2.fragments.TabsFragment;
import io.telvovo.utrudenieniapkp2.services.RequestService;

import m.telvovo.utrudnieniapkp.R;

public class MainActivity extends AnalyticsActivity {

    public static final String TAG = MainActivity.class.getSimpleName();

    /**
     * Replies from the service land on this handler, which reads swipeRefresh from the activity.
     * replyMessenger wraps it and travels as replyTo in the register and unregister messages.
     */
    private Handler handler = new MainHandler(this);
    private Messenger replyMessenger = new Messenger(handler);
    private ServiceConnection serviceConnection = new MainServiceConnection(this);

    /**
     * Package-private so MainServiceConnection can set it. It is null while not connected, and
     * both client messages skip sending in that state.
     */
    Messenger serviceMessenger;
    SwipeRefreshLayout swipeRefresh;

    private Toolbar toolbar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_main_container);

        if (savedInstanceState == null) {
            FragmentTransaction trans = getFragmentManager().beginTransaction();
            trans.replace(R.id.content_fragment, new TabsFragment());
            trans.commit();
        }

        swipeRefresh = (SwipeRefreshLayout) findViewById(R.id.swipeRefreshLayout);
        // The layout serves only as a progress spinner driven by MainHandler. Disabling it turns
        // off the pull gesture, while setRefreshing still works.
        swipeRefresh.setEnabled(false);

        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
    }

    /**
     * Issues a start command instead of a message over the binding, so it does not depend on
     * serviceMessenger being set. The extras (status 3, url "/") and the action are read by
     * RequestService.
     */
    final void fetchProblems() {
        Intent intent = new Intent(this, RequestService.class);
        intent.putExtra("status", 3);
        intent.putExtra("url", "/");
        startService(intent.setAction("action_fetch_problems"));
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.main, menu);
        return true;
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean handled = false;
        switch (item.getItemId()) {
            case R.id.menu_refresh:
                fetchProblems();
                handled = true;
                break;

            default:
                handled = super.onOptionsItemSelected(item);
        }
        return handled;
    }

    /**
     * BIND_AUTO_CREATE creates the service if it is not running. Registration happens later, in
     * onServiceConnected, once the binder is available.
     */
    @Override
    protected void onStart() {
        super.onStart();
        Intent intent = new Intent(this, RequestService.class);
        bindService(intent, serviceConnection, Service.BIND_AUTO_CREATE);
    }

    @Override
    protected void onStop() {
        // Unregistering must come before unbinding, while serviceMessenger can still reach the
        // service. unregisterClient then clears it.
        super.onStop();
        unregisterClient();
        unbindService(serviceConnection);
    }

    /**
     * Message code 0 registers this activity, and replyTo tells the service where to send replies.
     * Any failure to send is printed and otherwise ignored. The debug log writes the current
     * method's name taken from a fresh stack trace.
     */
    final void registerClient() {
        Log.d(TAG, new Exception().getStackTrace()[0].getMethodName());
        Message msg = Message.obtain();
        msg.what = 0;
        msg.replyTo = replyMessenger;
        try {
            if (serviceMessenger != null) {
                serviceMessenger.send(msg);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Code 1 unregisters the activity. serviceMessenger is cleared whether or not the send worked,
     * so later register or unregister calls send nothing until a new connection.
     */
    final void unregisterClient() {
        Log.d(TAG, new Exception().getStackTrace()[0].getMethodName());
        Message msg = Message.obtain();
        msg.what = 1;
        msg.replyTo = replyMessenger;
        try {
            if (serviceMessenger != null) {
                serviceMessenger.send(msg);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        serviceMessenger = null;
    }
}
