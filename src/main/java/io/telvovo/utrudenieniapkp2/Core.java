package io.telvovo.utrudenieniapkp2;

import android.app.Application;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;

import java.util.HashMap;

import m.telvovo.utrudnieniapkp.R;

/**
 * Application-wide cache of analytics trackers, one per TrackerName, kept for the life of the
 * process.
 */
public class Core extends Application {

    private HashMap<TrackerName, Tracker> trackers = new HashMap<>();

    /**
     * Jednorazowa inicjalizacja aplikacji (jako całości)
     */
    @Override
    public void onCreate() {
        super.onCreate();
    }

    /**
     * Zwraca tracker dla podanej nazwy, tworząc go przy pierwszym wywołaniu
     *
     * @param trackerName
     * @return tracker przypisany do trackerName
     */
    public synchronized Tracker getTracker(TrackerName trackerName) {
        // Synchronized so two callers cannot both create and store a tracker for the same name.
        // Every name gets a tracker built from the same R.xml.global_tracker configuration.
        if (!trackers.containsKey(trackerName)) {
            Tracker tracker = GoogleAnalytics.getInstance(this).newTracker(R.xml.global_tracker);
            trackers.put(trackerName, tracker);
        }
        return trackers.get(trackerName);
    }
}
