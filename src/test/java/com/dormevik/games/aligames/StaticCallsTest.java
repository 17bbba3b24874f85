/*
 * Each test runs with a fresh UnityPlayerActivity, built in startGame and destroyed in closeGame.
 * The checks cover the manifest's channel value, telling an APK from a text file, MD5 hex output,
 * the dial intent started from the game activity, and the device id read back from Tool's stored
 * IMEI. Expected values are fixed strings, so any change in format or case fails the test.
 */
package com.dormevik.games.aligames;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.io.FileWriter;

/** The static calls that the game's scripts make, once the game screen has set them up. */
@RunWith(RobolectricTestRunner.class)
public class StaticCallsTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private ActivityController<UnityPlayerActivity> game;

    @Before
    public void startGame() {
        game = Robolectric.buildActivity(UnityPlayerActivity.class).setup();
    }

    @After
    public void closeGame() {
        game.destroy();
    }

    @Test
    public void channelIdComesFromManifest() {
        assertEquals("9Game", CSharpEntry.getChannelID());
    }

    @Test
    public void apkCheckTellsApkFromOtherFile() throws Exception {
        // target/resources.ap_ is the build's packaged resources, a real archive, so it gives "1".
        // A text file named .apk gives "0", so the extension alone does not decide the result.
        assertEquals("1", CSharpEntry.getUninatllApkInfo(new File("target/resources.ap_").getAbsolutePath()));
        File text = folder.newFile("notes.apk");
        FileWriter writer = new FileWriter(text);
        writer.write("not an archive");
        writer.close();
        assertEquals("0", CSharpEntry.getUninatllApkInfo(text.getAbsolutePath()));
    }

    @Test
    public void md5IsHexInAskedCase() {
        // The digest of "abc" is the same 32 hex digits both times; true selects upper case.
        assertEquals("900150983cd24fb0d6963f7d28e17f72", CSharpEntry.getMD5("abc", false));
        assertEquals("900150983CD24FB0D6963F7D28E17F72", CSharpEntry.getMD5("abc", true));
    }

    @Test
    public void callPhoneDialsGivenNumber() {
        CSharpEntry.callPhone("02112345678");
        // The dial is started from the game activity, which is why that activity's shadow records
        // the intent.
        Intent dial = shadowOf(game.get()).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals(Uri.parse("tel:02112345678"), dial.getData());
    }

    @Test
    public void deviceIdIsStoredImei() {
        // Tool.setIMEI stores the value that ToolEx.getDeviceID returns unchanged.
        Tool.setIMEI("861234567890123");
        assertEquals("861234567890123", ToolEx.getDeviceID());
    }
}
