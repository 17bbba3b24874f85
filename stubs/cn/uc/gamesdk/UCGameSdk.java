// Stand-in for the channel game SDK (a sign-in and billing service, not rebuilt). It answers each
// call with the event that the real SDK raises, delivered to every registered receiver's method
// annotated @Subscribe with that event's number, on the main looper. Its account and billing are
// the player's side: a test or the start signs an account in, and only a test's own call makes it
// pay; until then it answers unpaid.
package cn.uc.gamesdk;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import cn.gundam.sdk.shell.even.SDKEventReceiver;
import cn.gundam.sdk.shell.even.Subscribe;
import cn.gundam.sdk.shell.exception.AliLackActivityException;
import cn.gundam.sdk.shell.exception.AliNotInitException;
import cn.gundam.sdk.shell.open.ParamInfo;
import cn.gundam.sdk.shell.param.SDKParams;

import java.lang.reflect.Method;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class UCGameSdk {
    private static final String TAG = "UCGameSdk";
    private static final UCGameSdk DEFAULT = new UCGameSdk();

    private final List<SDKEventReceiver> receivers = new CopyOnWriteArrayList<SDKEventReceiver>();
    private boolean initialized;
    private String sessionId;
    private boolean paying;

    public static UCGameSdk defaultSdk() {
        return DEFAULT;
    }

    public void registerSDKEventReceiver(SDKEventReceiver receiver) {
        receivers.add(receiver);
    }

    public void unregisterSDKEventReceiver(SDKEventReceiver receiver) {
        receivers.remove(receiver);
    }

    /** Event 1 when the params carry the game's id under "gameParams", else event 2. */
    public void initSdk(Activity activity, SDKParams params) throws AliLackActivityException {
        requireActivity(activity);
        Object gameParams = params == null ? null : params.get("gameParams");
        if (gameParams instanceof ParamInfo && ((ParamInfo) gameParams).getGameId() > 0) {
            initialized = true;
            raise(1, null);
        } else {
            raise(2, "gameParams with a game id missing");
        }
    }

    /** Event 4 with the signed-in account's session id (empty: offline), event 5 while none is. */
    public void login(Activity activity, SDKParams params) throws AliLackActivityException, AliNotInitException {
        if (!initialized) {
            throw new AliNotInitException("initSdk first");
        }
        requireActivity(activity);
        if (sessionId == null) {
            raise(5, "no account signed in");
        } else {
            raise(4, sessionId);
        }
    }

    /** Event 7 with the order's response once set to pay, else event 8: unpaid. */
    public void pay(Activity activity, SDKParams params) {
        if (!paying) {
            raise(8, "unpaid");
            return;
        }
        Bundle data = new Bundle();
        data.putString("response", "cp_order_id=" + params.get("cp_order_id")
                + "&order_amount=" + params.get("order_amount"));
        raise(7, data);
    }

    /** The player confirms the SDK's exit: event 15. */
    public void exit(Activity activity, SDKParams params) {
        raise(15, "exit");
    }

    /** The player signs in to the SDK: null signs out, an empty id is an offline login. */
    public void signIn(String sessionId) {
        this.sessionId = sessionId;
    }

    /** Only a test's own call sets the player to pay. */
    public void setPaying(boolean paying) {
        this.paying = paying;
    }

    /** The player asks for another account from the SDK's own menu: event 23. */
    public void requestAccountSwitch() {
        raise(23, "switch account");
    }

    private static void requireActivity(Activity activity) throws AliLackActivityException {
        if (activity == null) {
            throw new AliLackActivityException("activity missing");
        }
    }

    private void raise(final int event, final Object argument) {
        Log.i(TAG, "event " + event + " " + argument);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            public void run() {
                for (SDKEventReceiver receiver : receivers) {
                    deliver(receiver, event, argument);
                }
            }
        });
    }

    private static void deliver(SDKEventReceiver receiver, int event, Object argument) {
        for (Method method : receiver.getClass().getDeclaredMethods()) {
            Subscribe subscribe = method.getAnnotation(Subscribe.class);
            if (subscribe == null || subscribe.event() != event) {
                continue;
            }
            try {
                method.setAccessible(true);
                if (method.getParameterTypes().length == 0) {
                    method.invoke(receiver);
                } else {
                    method.invoke(receiver, argument);
                }
            } catch (Exception e) {
                throw new RuntimeException("event " + event + " failed in its receiver", e);
            }
        }
    }
}
