package io.telvovo.utrudenieniapkp2;

/**
 * Keys for Core.getTracker. Each constant gets its own cached tracker.
 */
public enum TrackerName {
    APP_TRACKER // Tracker used only in this app.
}
