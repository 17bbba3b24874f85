/*
 * Robolectric entry point that runs the real launch path against a local policy server and prints
 * the outcome instead of asserting anything. It reuses AppTest.serve and AppTest.launch. It then
 * reports either the activity that MainActivity started or, when none was started, the dialog's
 * title and message, followed by every captured log line.
 */
package com.dormevik.games.aligames;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import privacyserver.PrivacyPolicyServer;

/**
 * The app's start (README), kept out of the test run: serves -Dprivacy.id and -Dprivacy.url from
 * the privacy-policy server stand-in, launches the app as Android does, and prints what it shows
 * and its log.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {
    @Test
    public void start() throws Exception {
        // Both properties are optional; without them the server answers version "1" with the
        // loopback policy page.
        PrivacyPolicyServer server = AppTest.serve(System.getProperty("privacy.id", "1"),
                System.getProperty("privacy.url", "http://127.0.0.1/privacy/policy.html"));
        try {
            MainActivity activity = AppTest.launch();
            Intent started = shadowOf(activity).getNextStartedActivity();
            // When no activity was started, MainActivity is still showing its dialog, so its title
            // and message views are printed instead.
            if (started != null) {
                System.out.println("Started: " + started.getComponent().getClassName());
            } else {
                System.out.println("Title: " + ((TextView) activity.findViewById(R.id.shencheng_tipdialog_title)).getText());
                System.out.println("Text: " + ((TextView) activity.findViewById(R.id.shencheng_tipdialog_message)).getText());
            }
            System.out.println("Log:");
            for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
                System.out.println("  " + item.tag + ": " + item.msg);
            }
        } finally {
            // Stopping in finally frees the port even when launch fails its 10-second wait.
            server.stop();
        }
    }
}
