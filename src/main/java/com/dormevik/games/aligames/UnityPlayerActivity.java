/*
 * Hosts the Unity player in a full-screen activity and connects it to the UCGameSdk for login,
 * payment and exit. onCreate registers an SDK event receiver, initializes the SDK and publishes
 * this instance through UnityPlayerActivityEx. It then builds the UnityPlayer and sends startup
 * values to the Unity object "AppEntry". Lifecycle, input and activity-result callbacks are
 * forwarded to the UnityPlayer and to ActivityEx. The public methods start SDK operations, and
 * their results come back as annotated receiver events that are relayed to "AppEntry" through
 * UnitySendMessage.
 */
package com.dormevik.games.aligames;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.Window;
import android.widget.Toast;

import cn.gundam.sdk.shell.even.SDKEventReceiver;
import cn.gundam.sdk.shell.even.Subscribe;
import cn.gundam.sdk.shell.exception.AliLackActivityException;
import cn.gundam.sdk.shell.exception.AliNotInitException;
import cn.gundam.sdk.shell.open.ParamInfo;
import cn.gundam.sdk.shell.open.UCOrientation;
import cn.gundam.sdk.shell.param.SDKParams;
import cn.uc.gamesdk.UCGameSdk;

import com.dormevik.games.aligames.define.HookUtil;
import com.unity3d.player.IUnityPlayerLifecycleEvents;
import com.unity3d.player.UnityPlayer;

import java.io.InputStream;
import java.net.URL;

public class UnityPlayerActivity extends Activity implements IUnityPlayerLifecycleEvents {
    protected UnityPlayer mUnityPlayer;
    private static byte[] m_bit;
    private static Bitmap bm;
    /**
     * Editor and preferences both belong to the private "isFirstUse" preferences file and are used
     * only by ClearPermission.
     */
    private SharedPreferences.Editor editor;
    private SharedPreferences preferences;
    // Setup activity layout
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // HookUtil.initProvider runs before super.onCreate, so it is already set up when the base
        // activity initializes.
        HookUtil.initProvider(this.getApplicationContext());
        // requestWindowFeature must be called before any content is set, so it precedes
        // setContentView below.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        //判断是否是第一次使用APP 获取储存的信息
         preferences = this.getSharedPreferences("isFirstUse", MODE_PRIVATE);
         editor = preferences.edit();
        // The receiver is registered before jiuyouinit so that the init success and failure events
        // raised by initSdk have a subscriber.
        UCGameSdk.defaultSdk().registerSDKEventReceiver(this.receiver);
        jiuyouinit(); //九游初始化
        // updateUnityCommandLineArguments returns its input unchanged here, and subclasses may
        // override it. The result is written back to the "unity" extra before the UnityPlayer is
        // created.
        String cmdLine = updateUnityCommandLineArguments(getIntent().getStringExtra("unity"));
        getIntent().putExtra("unity", cmdLine);

        // Publishes this instance as UnityPlayerActivityEx.mainApp for static callers.
        UnityPlayerActivityEx.init(this);

        mUnityPlayer = new UnityPlayer(this, this);
        setContentView(mUnityPlayer);
        //开始初始化SDK
        CSharpEntry.InitSDK(this,this);
        mUnityPlayer.requestFocus();
        // These messages are sent only after the player exists; Tool.ids is converted to a string
        // because UnitySendMessage carries only strings.
        UnityPlayer.UnitySendMessage("AppEntry","OnReceivePrivacyUrl",Tool.toolprurl);
        UnityPlayer.UnitySendMessage("AppEntry","OnReceivePrivacynumber",Integer.toString(Tool.ids));

    }
    private Bitmap doInBackground(String... params) {
        String imageURL = params[0];
        Bitmap bm = null;
        try {
            URL aURL = new URL(imageURL);
            InputStream is = aURL.openStream();
            bm = BitmapFactory.decodeStream(is);
            is.close();
        } catch (Exception e) {
        }
        return bm;
    }
    @Override
    public void onUnityPlayerUnloaded() {
        // When Unity unloads, the task is moved to the background rather than the activity being
        // finished.
        moveTaskToBack(true);
    }
    @Override public void onUnityPlayerQuitted() {
        // Quitting Unity ends the whole process, not only this activity.
        android.os.Process.killProcess(android.os.Process.myPid());
    }
    @Override
    protected void onNewIntent(Intent intent) {
        // Replace the stored intent so that later reads see the one caught here.
        setIntent(intent);
        mUnityPlayer.newIntent(intent);
        ActivityEx.onNewIntent(intent);
    }
    // Quit Unity
    @Override protected void onDestroy() {
        mUnityPlayer.destroy();
        super.onDestroy();
        ActivityEx.onDestroy();
        UCGameSdk.defaultSdk().unregisterSDKEventReceiver(this.receiver);
    }
    // Pause Unity
    @Override protected void onPause() {
        super.onPause();
        mUnityPlayer.pause();
        ActivityEx.onPause();

    }
    // Resume Unity
    @Override protected void onResume() {
        super.onResume();
        mUnityPlayer.resume();
        ActivityEx.onResume();
    }

    @Override public void onLowMemory() {
        super.onLowMemory();
        mUnityPlayer.lowMemory();
    }


    @Override public void onTrimMemory(int level) {
        super.onTrimMemory(level);
        // Only the RUNNING_CRITICAL level is forwarded to Unity; lower trim levels are ignored.
        if (level == TRIM_MEMORY_RUNNING_CRITICAL) {
            mUnityPlayer.lowMemory();
        }
    }


    @Override public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        mUnityPlayer.configurationChanged(newConfig);
    }

    @Override public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        mUnityPlayer.windowFocusChanged(hasFocus);
    }


    @Override  public boolean dispatchKeyEvent(KeyEvent event) {
        // ACTION_MULTIPLE events do not reach onKeyDown or onKeyUp, so they are injected into
        // Unity here; every other event takes the normal dispatch path.
        if (event.getAction() == KeyEvent.ACTION_MULTIPLE) {
            return mUnityPlayer.injectEvent(event);
        }

        return super.dispatchKeyEvent(event);
    }



    @Override public boolean onKeyUp(int keyCode, KeyEvent event) {
        return mUnityPlayer.injectEvent(event);
    }

    @Override public boolean onKeyDown(int keyCode, KeyEvent event) {
        // ActivityEx gets the first chance at the back key; if it consumes the key, Unity never
        // sees it.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (ActivityEx.onKeyDown(keyCode, event)) {
                return true;
            }
        }

        return mUnityPlayer.injectEvent(event);
    }

    @Override public boolean onTouchEvent(MotionEvent event) {
        return mUnityPlayer.injectEvent(event);
    }
    /*API12*/ @Override public boolean onGenericMotionEvent(MotionEvent event) {
        return mUnityPlayer.injectEvent(event);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    private boolean hasAllPermissionsGranted(@NonNull int[] grantResults) {
        for (int grantResult : grantResults) {
            if (grantResult == PackageManager.PERMISSION_DENIED) {
                return false;
            }
        }
        return true;
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwards each result to ActivityEx after the base class has handled it.
        ActivityEx.onActivityResult(requestCode, resultCode, data);
    }


    // 九游SDK事件回调
    private SDKEventReceiver receiver = new SDKEventReceiver() {
        // 执行初始化接口的回调
        @Subscribe(event = 1)
        private void onInitSucc() {
            UnityPlayerActivity.this.runOnUiThread(new Runnable() {
                public void run() {
                    Toast.makeText(UnityPlayerActivity.this, ">> 初始化成功", Toast.LENGTH_LONG).show();
                }
            });
        }
        @Subscribe(event = 2)
        private void onInitFailed(String msg) {
            UnityPlayerActivity.this.runOnUiThread(new Runnable() {
                public void run() {
                    Toast.makeText(UnityPlayerActivity.this, ">> 初始化失败", Toast.LENGTH_LONG).show();
                }
            });
        }
         // login callback
        @Subscribe(event = 4)
        private void onLoginSucc(final String sid) {
            UnityPlayerActivity.this.runOnUiThread(new Runnable() {
                public void run() {
                    // An empty sid is treated as an offline login, and nothing is sent to Unity.
                    // Otherwise, for example, sid "abc" sends "openid|abc|Game9" to AppEntry.
                    if(TextUtils.isEmpty(sid)){
                        Toast.makeText(UnityPlayerActivity.this, ">> 离线登录成功", Toast.LENGTH_LONG).show();
                    }else{
                        Log.d("TAG","切换账号"+sid);
                        Toast.makeText(UnityPlayerActivity.this, ">> 用户登录成功", Toast.LENGTH_LONG).show();
                        UnityPlayer.UnitySendMessage("AppEntry","OnReceiveChannelLoginBack", "openid|"+sid+"|Game9");
                    }
                }
            });
        }
        @Subscribe(event = 5)
        private void onLoginFailed(String msg) {
            UnityPlayerActivity.this.runOnUiThread(new Runnable() {
                public void run() {
                    Toast.makeText(UnityPlayerActivity.this, ">> 登录失败", Toast.LENGTH_LONG).show();
                }
            });
        }

        //pay callback
        @Subscribe(event = 7)
        private void onPaySucc(final Bundle data) {
            UnityPlayerActivity.this.runOnUiThread(new Runnable() {
                public void run() {
                    Toast.makeText(UnityPlayerActivity.this, ">> 支付成功", Toast.LENGTH_LONG).show();
                    Log.d("TAG","此处为支付成功回调: callback data = " + data.getString("response"));
                    // Sends the orderType most recently stored by dojiuyouPay, not a value taken
                    // from data.
                    UnityPlayer.UnitySendMessage("AppEntry","OnReceiveChannelPayBack", orderType);
                }
            });
            // These lines run on the callback thread and may finish before the posted runnable
            // reads "response".
            data.getString("response");
            data.putString("result", "00");
            Log.d("TAG","pay succ"+data);
        }
        @Subscribe(event = 8)
        private void onPayFail(String msg) {
            UnityPlayerActivity.this.runOnUiThread(new Runnable() {
                public void run() {
                    Toast.makeText(UnityPlayerActivity.this, ">> 支付失败", Toast.LENGTH_LONG).show();
                }
            });
            Log.d("TAG","pay exit");
        }

        //exit callback
        @Subscribe(event = 15)
        private void onExit(String msg) {
            Log.d("","ON_EXIT_SUCC");
            // finish is called directly, without runOnUiThread. This event follows a successful
            // exit() request.
            UnityPlayerActivity.this.finish();
        }
        @Subscribe(event = 16)
        private void onExitCanceled(String msg) {
            UnityPlayerActivity.this.runOnUiThread(new Runnable() {
                public void run() {

                }
            });
        }

        @Subscribe(event = 23)
        private void onAccountSwitchRequest(String msg) {
            Toast.makeText(UnityPlayerActivity.this, "准备切换账号", Toast.LENGTH_SHORT).show();
            // The current role is logged out before login() starts a fresh SDK login. The new
            // account arrives through event 4.
            logoutGameRole();
            Log.d("TAG","切换账号了"+msg);
            login();
        }
    };
    //九游初始化
    public void jiuyouinit(){
        Log.d("九游初始化2","init success");
        //创建初始化信息对象
        ParamInfo gameParamInfo = new ParamInfo();
        //填入游戏ID
        gameParamInfo.setGameId(888600);
        //填入游戏屏幕方向，PORTRAIT为竖屏，LANDSCAPE为横屏
        gameParamInfo.setOrientation( UCOrientation.LANDSCAPE);
        SDKParams sdkParams = new SDKParams();
        sdkParams.put("gameParams", gameParamInfo);
        //此参数标识是否在游戏中请求权限
        sdkParams.put("game_had_request_permission", false);
        //执行初始化接口
        try {
            // If the SDK throws AliLackActivityException, it is only logged; the outcome otherwise
            // arrives as event 1 or event 2.
            UCGameSdk.defaultSdk().initSdk(this, sdkParams);
        } catch (AliLackActivityException e) {
            e.printStackTrace();
        }

    }

    public void doChannelLogin() //我方外调登陆
    {
        Log.d("九游登录","11111111111111");
        login();
    }

    public  void login() {
        try {
            // Exceptions are only logged; the login result is delivered later as event 4 or event
            // 5.
            UCGameSdk.defaultSdk().login(UnityPlayerActivity.this,null);
        } catch (AliLackActivityException e) {
            e.printStackTrace();
        } catch (AliNotInitException e) {
            e.printStackTrace();
        }
    }

    /**
     * Holds the server split name from the latest dojiuyouPay call. A second call before the first
     * payment succeeds overwrites it.
     */
    String orderType = "" ;
    public void dojiuyouPay(String csProductName,String csOrderId,String csPrice,String csAppServersplitName,String csOtherInfo)
    {
        orderType = csAppServersplitName;
        //支付所需要参数的集合
        SDKParams sdkParams = new SDKParams();
        sdkParams.put("app_name", "申城斗地主");
        sdkParams.put("product_name",csProductName);
        //价格
        sdkParams.put("order_amount",csPrice);
        //服务端支付结果通知地址
        sdkParams.put("notify_url", "http://www.ddzgame.example/channelnotify/notify_9Game");
        sdkParams.put("attach_info",  csOtherInfo);	// 可选，自定义字符串。
        sdkParams.put("cp_order_id", csOrderId);// 必接。该订单号为cp生成的订单号，cp可以对该订单号进行跟踪。查询
        try {
            //支付的执行接口
            UCGameSdk.defaultSdk().pay(UnityPlayerActivity.this, sdkParams);
        } catch (Exception e) {
            e.printStackTrace();
            Log.d("TAG","charge failed - Exception: " + e.toString() + "\n");
        }

    }
    public void doExict(){
        exit();
    }

    public void exit(){
        try {
            // If the SDK exit call throws, the activity is finished directly so that it still
            // closes. Otherwise the SDK answers with event 15 or event 16.
            UCGameSdk.defaultSdk().exit(UnityPlayerActivity.this, null);
        } catch (Exception e) {
            e.printStackTrace();
            finish();
        }
    }


    public void showChannelProd(){
    }

    public void checkBuyHuanjing() {
    }
    public void ClearPermission(){
        editor.putBoolean("isAgree",false).apply();
        editor.putInt("isNew",0).apply();
        // commit writes synchronously, so both flags are stored before System.exit ends the
        // process.
        editor.commit();
        Log.d("111100000",preferences.getInt("isNew",0)+"//"+preferences.getBoolean("isAgree",false));
        System.exit(0);
    }
    public void ClickUserList(String userid){
        Intent intent = new Intent();
        intent.setAction("android.intent.action.VIEW");
        // The userid is appended as the last query parameter, so "42" ends the query with
        // userid=42. The page opens through a VIEW intent.
        Uri content_url = Uri.parse("http://www.ddzgame.example/user/userinfo?" +
                "source=ddz_9Game&userid="+userid);
        intent.setData(content_url);
        startActivity(intent);
    }

    public void getGamePlayer(){

    }

    public  void orderBuHuo(){

    }

    public void checkUpdate(){
    }
    public void getPermission() {

    }

    public void sureChOrder(String sysorderid){

    }

    public void ReportUserInfo(String serverid,String roleid) {
    }

    private void logoutGameRole() {

    }

    protected String updateUnityCommandLineArguments(String cmdLine){
        return cmdLine;
    }

}
