/*
 * Turns service reply codes into UI state: 1 starts the refresh spinner, 2 stops it, and 3 shows a
 * server communication error toast and stops it. Any other code is ignored. The handler is created
 * in MainActivity's field initializer, so it runs on that thread's looper.
 */
package io.telvovo.utrudenieniapkp2.activities;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

/**
 * Handler służy do ustawiania stanu w SwipeRefreshLayout
 * (w komunikacji z serwisem)
 */
class MainHandler extends Handler {
    final MainActivity activity;

    MainHandler(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 1:
                activity.swipeRefresh.setRefreshing(true);
                break;
            case 2:
                activity.swipeRefresh.setRefreshing(false);
                break;
            case 3:
                Toast.makeText(activity, "Błąd komunikacji z serwerem", Toast.LENGTH_SHORT).show();
                activity.swipeRefresh.setRefreshing(false);
                break;
        }
    }
}
