/*
 * Robolectric tests of the app's whole flow. They cover the privacy consent screen, driven by the
 * version that a local PrivacyPolicyServer answers, and the game activity's wiring to the channel
 * SDK and to UnityPlayer. Consent lives in the "isFirstUse" preferences as isAgree and isNew (the
 * agreed version), and storeConsent seeds it before a launch. Outcomes are read from started
 * intents, toasts and log lines, because the UnityPlayer under stubs logs every call it gets under
 * the tag UnityPlayer. The SDK is one shared singleton, so tearDown signs it out and turns paying
 * off after every test.
 */
package com.dormevik.games.aligames;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.TextView;

import com.unity3d.player.UnityPlayer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.security.Permission;
import java.util.ArrayList;
import java.util.List;

import cn.uc.gamesdk.UCGameSdk;
import privacyserver.PrivacyPolicyServer;

@RunWith(RobolectricTestRunner.class)
public class AppTest {
    /**
     * Policy URL that the local server returns; tests look for it in Tool.toolprurl, in the link's
     * intent and in the message sent to Unity.
     */
    private static final String POLICY = "http://127.0.0.1/privacy/policy.html";
    /**
     * Value that Tool.toolprurl holds when the version server cannot be reached.
     */
    private static final String FALLBACK = "http://privacy.example/service/privacyPolicy?id=98";

    /**
     * This is the same singleton the app registers its receiver on, so signIn and setPaying here
     * decide the app's login and pay results.
     */
    private final UCGameSdk sdk = UCGameSdk.defaultSdk();
    /**
     * Set only by the tests that need a server; it stays null otherwise, which tearDown allows
     * for.
     */
    private PrivacyPolicyServer server;
    private ActivityController<UnityPlayerActivity> game;

    /**
     * Stopping the server frees its fixed port for the next test's serve. Resetting the singleton
     * SDK keeps one test's sign-in or paying from reaching the next.
     */
    @After
    public void tearDown() {
        if (server != null) {
            server.stop();
        }
        if (game != null) {
            game.destroy();
        }
        sdk.signIn(null);
        sdk.setPaying(false);
    }

    /** Starts the privacy-policy server stand-in where the app's setting points. */
    static PrivacyPolicyServer serve(String versionId, String policyUrl) throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // Only the port is taken from the setting. The server listens on loopback and answers
        // every path, so the setting's path is never checked.
        int port = Uri.parse(context.getString(R.string.privacy_policy_version_url)).getPort();
        return new PrivacyPolicyServer(port, versionId, policyUrl);
    }

    /** Launches the app as Android does, from its launcher intent, and lets the request answer. */
    static MainActivity launch() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // The intent is resolved from the manifest's launcher entry rather than by naming
        // MainActivity, so a manifest change shows up in the assert below.
        Intent launcher = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        assertEquals(MainActivity.class.getName(), launcher.getComponent().getClassName());
        // The log lines already under 获取隐私接口 are counted first so that the wait needs one new
        // line; this matters when one test launches twice.
        int answers = ShadowLog.getLogsForTag("获取隐私接口").size();
        // setup drives create, start, postCreate, resume and visible before the wait below.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, launcher).setup().get();
        long deadline = System.currentTimeMillis() + 10000;
        // The answer arrives from a real thread and is posted to the main looper, which here only
        // runs when idled. The loop therefore sleeps 10 ms and idles until a new 获取隐私接口 line
        // appears, failing after 10 seconds.
        while (ShadowLog.getLogsForTag("获取隐私接口").size() == answers) {
            assertTrue("the version request got no answer", System.currentTimeMillis() < deadline);
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return activity;
    }

    /**
     * This is the file the app keeps consent in; the tests read isAgree for the answer and isNew
     * for the agreed version.
     */
    private static SharedPreferences preferences() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("isFirstUse", Context.MODE_PRIVATE);
    }

    private static void storeConsent(int version) {
        // commit writes synchronously, so the values are stored before the following launch reads
        // them.
        preferences().edit().putBoolean("isAgree", true).putInt("isNew", version).commit();
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * Returns the message's only clickable span after checking that it covers exactly linkText,
     * for example 用户隐私政策 on a first run or 《用户隐私政策》 in the update notice.
     */
    private static ClickableSpan policyLink(Activity activity, String linkText) {
        Spanned message = (Spanned) ((TextView) activity.findViewById(R.id.shencheng_tipdialog_message)).getText();
        ClickableSpan[] links = message.getSpans(0, message.length(), ClickableSpan.class);
        assertEquals(1, links.length);
        assertEquals(linkText, message.subSequence(message.getSpanStart(links[0]), message.getSpanEnd(links[0])).toString());
        return links[0];
    }

    /**
     * Each call consumes the next started intent, so a second call sees the one after it; it gives
     * null when nothing was started.
     */
    private static String startedActivity(Activity activity) {
        Intent started = shadowOf(activity).getNextStartedActivity();
        return started == null ? null : started.getComponent().getClassName();
    }

    /**
     * Messages logged under UnityPlayer, in log order, covering both player calls and
     * UnitySendMessage.
     */
    private static List<String> unityLog() {
        List<String> messages = new ArrayList<String>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("UnityPlayer")) {
            messages.add(item.msg);
        }
        return messages;
    }

    /**
     * Matches by prefix because the text of a KeyEvent or MotionEvent carries changing fields
     * after its class name.
     */
    private static int count(String prefix) {
        int count = 0;
        for (String message : unityLog()) {
            if (message.startsWith(prefix)) {
                count++;
            }
        }
        return count;
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Starts UnityPlayerActivity directly, without the launcher or consent, then idles so that
     * events the SDK posted during setup, such as the init result, are delivered.
     */
    private UnityPlayerActivity startGame() {
        game = Robolectric.buildActivity(UnityPlayerActivity.class).setup();
        idle();
        return game.get();
    }

    @Test
    public void appStartsWithItsApplicationAndLauncher() throws Exception {
        server = serve("1", POLICY);
        MainActivity activity = launch();
        // Robolectric builds the application class that the manifest names, so this checks that
        // the manifest names UnityPlayerApplication or a subclass of it.
        assertTrue(RuntimeEnvironment.getApplication() instanceof UnityPlayerApplication);
        assertSame(RuntimeEnvironment.getApplication(), UnityPlayerApplicationEx.mApplication);
        assertFalse(activity.isFinishing());
    }

    @Test
    public void firstRunShowsConsentScreen() throws Exception {
        // With no stored consent and server version 1, the first-run dialog shows and no game is
        // started.
        server = serve("1", POLICY);
        MainActivity activity = launch();
        assertEquals("申城斗地主隐私政策", text(activity, R.id.shencheng_tipdialog_title));
        assertTrue(text(activity, R.id.shencheng_tipdialog_message).startsWith("《申城斗地主》是一款网络游戏类APP"));
        policyLink(activity, "用户隐私政策");
        assertNull(startedActivity(activity));
    }

    @Test
    public void agreeingStoresConsentAndStartsGame() throws Exception {
        // Version 4 from the server is what OK must store under isNew.
        server = serve("4", POLICY);
        MainActivity activity = launch();
        activity.findViewById(R.id.shencheng_tipdialog_button_ok).performClick();
        assertTrue(preferences().getBoolean("isAgree", false));
        assertEquals(4, preferences().getInt("isNew", 0));
        assertEquals(UnityPlayerActivity.class.getName(), startedActivity(activity));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void refusingStoresRefusalAndCloses() throws Exception {
        server = serve("4", POLICY);
        MainActivity activity = launch();
        activity.findViewById(R.id.shencheng_tipdialog_button_cancel).performClick();
        // contains proves that the refusal was written. Reading with a default of true makes the
        // next check fail on a missing key as well.
        assertTrue(preferences().contains("isAgree"));
        assertFalse(preferences().getBoolean("isAgree", true));
        assertEquals("不同意隐私政策", ShadowToast.getTextOfLatestToast());
        assertNull(startedActivity(activity));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void newerPolicyShowsUpdateNoticeAndAgreeingStoresIt() throws Exception {
        // Stored consent for version 3 against server version 4 gives the update notice, whose
        // link text keeps the 《》 marks.
        storeConsent(3);
        server = serve("4", POLICY);
        MainActivity activity = launch();
        assertEquals("申城斗地主隐私政策更新通知", text(activity, R.id.shencheng_tipdialog_title));
        policyLink(activity, "《用户隐私政策》");
        activity.findViewById(R.id.shencheng_tipdialog_button_ok).performClick();
        assertEquals(4, preferences().getInt("isNew", 0));
        assertEquals(UnityPlayerActivity.class.getName(), startedActivity(activity));
    }

    @Test
    public void currentConsentGoesStraightToGame() throws Exception {
        // The stored version equals the server's, so the game starts at once and Tool.toolprurl
        // keeps the server's URL.
        storeConsent(4);
        server = serve("4", POLICY);
        MainActivity activity = launch();
        assertEquals(UnityPlayerActivity.class.getName(), startedActivity(activity));
        assertEquals(POLICY, Tool.toolprurl);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void unreachableServerFallsBackOnStoredConsent() throws Exception {
        // No serve call is made, so nothing listens on the setting's port. Since launch only
        // returns after a new 获取隐私接口 line, the app must log that line when the request fails as
        // well.
        MainActivity firstRun = launch();
        assertEquals(FALLBACK, Tool.toolprurl);
        assertEquals("申城斗地主隐私政策", text(firstRun, R.id.shencheng_tipdialog_title));

        // With consent for version 4 stored, the second launch starts the game although the
        // version request still fails.
        storeConsent(4);
        assertEquals(UnityPlayerActivity.class.getName(), startedActivity(launch()));
    }

    @Test
    public void policyLinkOpensPolicyUrl() throws Exception {
        server = serve("1", POLICY);
        MainActivity activity = launch();
        // Clicking the span must open an ACTION_VIEW intent for the URL the server returned, not
        // FALLBACK.
        policyLink(activity, "用户隐私政策").onClick(activity.findViewById(R.id.shencheng_tipdialog_message));
        Intent view = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals(Uri.parse(POLICY), view.getData());
    }

    @Test
    public void gameScreenInitsSdkShowsPlayerAndSendsPrivacyToUnity() throws Exception {
        storeConsent(4);
        server = serve("4", POLICY);
        // The intent that MainActivity started is replayed to build the game activity, as Android
        // would.
        Intent started = shadowOf(launch()).getNextStartedActivity();
        game = Robolectric.buildActivity(UnityPlayerActivity.class, started).setup();
        idle();
        // This toast answers the SDK's init event, which is delivered on idle.
        assertEquals(">> 初始化成功", ShadowToast.getTextOfLatestToast());
        ViewGroup content = game.get().findViewById(android.R.id.content);
        assertTrue(content.getChildAt(0) instanceof UnityPlayer);
        // The policy URL and version reach the scripts as AppEntry messages, which the UnityPlayer
        // class under stubs logs word for word.
        assertTrue(unityLog().contains("UnitySendMessage AppEntry OnReceivePrivacyUrl " + POLICY));
        assertTrue(unityLog().contains("UnitySendMessage AppEntry OnReceivePrivacynumber 4"));
    }

    @Test
    public void lifecycleAndInputReachPlayer() {
        // The game activity runs alone here, with no consent stored and no server.
        UnityPlayerActivity activity = startGame();
        assertTrue(unityLog().contains("resume"));
        game.pause();
        assertTrue(unityLog().contains("pause"));

        // The player's injectEvent returns true, so a true result shows that Back reached the
        // player; the final check shows that it did not close the activity.
        assertTrue(activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        assertEquals(1, count("injectEvent KeyEvent"));
        long now = SystemClock.uptimeMillis();
        activity.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0));
        assertEquals(1, count("injectEvent MotionEvent"));
        assertFalse(activity.isFinishing());
    }

    @Test
    public void channelLoginSendsSessionToUnityOrShowsWhyNot() {
        UnityPlayerActivity activity = startGame();
        // A non-empty session makes the SDK raise event 4 with it, and the app passes it to Unity
        // as openid|abc|Game9.
        sdk.signIn("abc");
        activity.doChannelLogin();
        idle();
        assertEquals(">> 用户登录成功", ShadowToast.getTextOfLatestToast());
        assertTrue(unityLog().contains("UnitySendMessage AppEntry OnReceiveChannelLoginBack openid|abc|Game9"));

        // An empty session is still event 4, but the app reports it as an offline login.
        sdk.signIn("");
        activity.doChannelLogin();
        idle();
        assertEquals(">> 离线登录成功", ShadowToast.getTextOfLatestToast());

        sdk.signIn(null);
        activity.doChannelLogin();
        idle();
        assertEquals(">> 登录失败", ShadowToast.getTextOfLatestToast());
        // Only the first login reached Unity; the offline and failed logins sent no
        // OnReceiveChannelLoginBack.
        assertEquals(1, count("UnitySendMessage AppEntry OnReceiveChannelLoginBack"));
    }

    @Test
    public void accountSwitchLogsInAgain() {
        startGame();
        // The account is signed in before the switch so that the app's fresh login picks up
        // "next".
        sdk.signIn("next");
        sdk.requestAccountSwitch();
        idle();
        assertTrue(unityLog().contains("UnitySendMessage AppEntry OnReceiveChannelLoginBack openid|next|Game9"));
    }

    @Test
    public void payIsUnpaidUntilSetThenSendsOrderType() {
        UnityPlayerActivity activity = startGame();
        // paying starts false because tearDown resets it, so the SDK raises event 8 and nothing
        // reaches Unity.
        activity.dojiuyouPay("金币", "order-1", "6", "coins", "");
        idle();
        assertEquals(">> 支付失败", ShadowToast.getTextOfLatestToast());
        assertEquals(0, count("UnitySendMessage AppEntry OnReceiveChannelPayBack"));

        // Once paying, event 7 arrives and the app sends the fourth pay argument, here diamonds,
        // back to Unity.
        sdk.setPaying(true);
        activity.dojiuyouPay("钻石", "order-2", "30", "diamonds", "");
        idle();
        assertEquals(">> 支付成功", ShadowToast.getTextOfLatestToast());
        assertTrue(unityLog().contains("UnitySendMessage AppEntry OnReceiveChannelPayBack diamonds"));
    }

    @Test
    public void exitConfirmedFinishesGame() {
        UnityPlayerActivity activity = startGame();
        // The SDK raises event 15 at once, and after idle the app has finished in response.
        activity.doExict();
        idle();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void clearPermissionResetsConsentAndUserListOpensUserPage() {
        storeConsent(4);
        UnityPlayerActivity activity = startGame();
        // ClickUserList opens the user page with the given id appended to a fixed query.
        activity.ClickUserList("42");
        Intent view = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("http://www.ddzgame.example/user/userinfo?source=ddz_9Game&userid=42", view.getDataString());

        // ClearPermission ends the process; the test keeps its own by refusing the exit.
        SecurityManager previous = System.getSecurityManager();
        // checkPermission is empty so that installing this manager and restoring the previous one
        // are not refused. Only checkExit throws, which turns System.exit into a SecurityException
        // that the test can catch.
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(Permission permission) {
            }

            @Override
            public void checkExit(int status) {
                throw new SecurityException("exit " + status);
            }
        });
        try {
            activity.ClearPermission();
            fail("ClearPermission did not end the process");
        } catch (SecurityException expected) {
            // The message shows that ClearPermission asked to exit with status 0.
            assertEquals("exit 0", expected.getMessage());
        } finally {
            System.setSecurityManager(previous);
        }
        // The consent was reset before the exit: isAgree false and isNew 0.
        assertFalse(preferences().getBoolean("isAgree", true));
        assertEquals(0, preferences().getInt("isNew", -1));
    }
}
