package io.telvovo.utrudenieniapkp2.activities;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.Messenger;
import android.util.Log;

/**
 * ServiceConnection
 * jest zasadniczy bo reaguje na bindService/unbindService
 *
 * Kontekst Activity pozwala dotrzeć do:
 * - serviceMessager
 * - jego metod
 */
class MainServiceConnection implements ServiceConnection {
    final MainActivity activity;

    MainServiceConnection(MainActivity activity) {
        this.activity = activity;
    }

    /**
     * onServiceConnected
     * trzeba uderzyć w metody na activity, by wysłać message do service
     */
    @Override
    public void onServiceConnected(ComponentName className, IBinder service) {
        Log.d(MainActivity.TAG, new Exception().getStackTrace()[0].getMethodName());
        // The messenger is stored first because registerClient sends nothing while it is null.
        activity.serviceMessenger = new Messenger(service);
        activity.registerClient();
        // Every connection, including a reconnection, triggers a fresh fetch.
        activity.fetchProblems();
    }

    @Override
    public void onServiceDisconnected(ComponentName className) {
        Log.d(MainActivity.TAG, new Exception().getStackTrace()[0].getMethodName());
        // unregisterClient also clears serviceMessenger, so later sends are skipped.
        activity.unregisterClient();
    }
}
