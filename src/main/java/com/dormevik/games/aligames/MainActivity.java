/*
 * Launcher screen that gates entry to UnityPlayerActivity on privacy-policy consent. onCreate
 * loads the preferences and starts a request through QihooUserInfoTask. Its callback compares the
 * policy version the server returns with the version stored under "isNew" and with the "isAgree"
 * flag, then shows the full policy screen, shows the update notice, or starts the game and
 * finishes. Both screens use one set of view ids and send their button taps to onClick, which
 * either stores consent and the accepted version or finishes on refusal. The policy address passes
 * through Tool.toolprurl so the links can open it.
 */
package com.dormevik.games.aligames;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.Html;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.dormevik.games.aligames.define.QihooUserInfo;
import com.dormevik.games.aligames.define.QihooUserInfoListener;
import com.dormevik.games.aligames.define.QihooUserInfoTask;

public class MainActivity extends Activity implements View.OnClickListener {

    private SharedPreferences.Editor editor;
    static protected boolean isQTValid = true;
    static protected boolean isAccessTokenValid = true;
    private static final int WX_PAY = 1;
    private static final int AL_PAY = 2;
    private static final String TAG = "MainActivity";
    private Button sureBtn;
    private Button refuseBtn;
    private TextView title;
    private TextView content;
    /**
     * Policy version tied to the current screen: the server's id on success, the stored version on
     * failure. onClick saves it as the accepted version.
     */
    private int id = 0;
    private String preurl = "";
    private SharedPreferences preferences;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Preferences and editor are set before getUserInfo starts, because its callback reads
        // them and onClick writes through the editor.
        preferences = getSharedPreferences("isFirstUse", Context.MODE_PRIVATE);
        editor = preferences.edit();
        super.onCreate(savedInstanceState);
        getUserInfo();
    }

    /**
     * 获取隐私政策接口当前版本
     */
    private void getUserInfo() {
        isAccessTokenValid = true;
        isQTValid = true;
        QihooUserInfoTask.newInstance().doRequest(MainActivity.this, new QihooUserInfoListener() {
            @Override
            public void onGotUserInfo(QihooUserInfo userInfo) {
                // The callback first copies the stored consent flag and accepted version into
                // Tool, so both branches decide on what an earlier onClick saved.
                Tool.isAgree = preferences.getBoolean("isAgree", false);
                Tool.ids = preferences.getInt("isNew", 0);
                // On a failed request a fixed policy address is used, and the full policy is shown
                // unless consent was already given. id takes the stored version, so accepting
                // again leaves it unchanged.
                if (userInfo == null) {
                    id = preferences.getInt("isNew", 0);
                    Log.d("获取隐私接口", "失败");
                    Tool.toolprurl = "http://privacy.example/service/privacyPolicy?id=98";
                    if (!Tool.isAgree) {
                        goprivacy(Tool.ids);
                    } else {
                        Intent intent = new Intent(MainActivity.this, UnityPlayerActivity.class);
                        startActivity(intent);
                        finish();
                    }
                } else {
                    Log.d("获取隐私接口", "成功");
                    // Integer.parseInt throws NumberFormatException if the server id is not a
                    // plain decimal number.
                    id = Integer.parseInt(userInfo.getId());
                    Tool.toolprurl = userInfo.getdata();
                    // For example, with nothing stored (isAgree false, ids 0) the full policy is
                    // shown. After version 3 was accepted, a server id of 5 shows the update
                    // notice because 3 < 5, while an id of 3 starts the game.
                    if (!Tool.isAgree & Tool.ids == 0)
                        goprivacy(id);
                    else if (Tool.ids < id)
                        gotip(id);
                    else {
                        Intent intent = new Intent(MainActivity.this, UnityPlayerActivity.class);
                        startActivity(intent);
                        finish();
                    }
                }

            }
        });
    }


    /**
     * Replaces the content view with the update-notice layout. That layout must contain the four
     * dialog views looked up by id, or findViewById returns null and setOnClickListener throws.
     */
    public void gotip(int id) {
        setContentView(R.layout.shencheng_common_dialog);
        initTipView();
    }

    /**
     * Same wiring as gotip, but with the first-use policy layout, which needs the same four view
     * ids.
     */
    public void goprivacy(int id) {
        setContentView(R.layout.shencheng_activity_main);
        initView();
    }


    private void initTipView() {
        title = findViewById(R.id.shencheng_tipdialog_title);
        content = findViewById(R.id.shencheng_tipdialog_message);
        sureBtn = findViewById(R.id.shencheng_tipdialog_button_ok);
        refuseBtn = findViewById(R.id.shencheng_tipdialog_button_cancel);
        sureBtn.setOnClickListener(this);
        refuseBtn.setOnClickListener(this);
        // The font is loaded from the app's assets each time a screen is built.
        Typeface typeFace = Typeface.createFromAsset(getAssets(), "SHEN021.TTF");
        title.setTypeface(typeFace);
        title.setText(Html.fromHtml("申城斗地主隐私政策更新通知"));
        content.setTypeface(typeFace);
        content.setText(Html.fromHtml("我们更新了《用户隐私政策》</font></a>，请您务必阅读并充分理解用户隐私政策的各项条款。如您已详细阅读并同意，请点击“同意”开始接受我们的服务，如您不同意将无法进入游戏。"));
        content.setMovementMethod(LinkMovementMethod.getInstance());//设置成可点击文本
        // Tapping the span opens Tool.toolprurl with ACTION_VIEW, so whichever app handles that
        // address shows the policy.
        ClickableSpan click = new ClickableSpan() {
            @Override
            public void onClick(@NonNull View view) {
                Uri uri = Uri.parse(Tool.toolprurl);
                Intent it = new Intent(Intent.ACTION_VIEW, uri);
                startActivity(it);
            }
        };
        SpannableString spanStr = new SpannableString("我们更新了《用户隐私政策》，请您务必阅读并充分理解用户隐私政策的各项条款。如您已详细阅读并同意，请点击“同意”开始接受我们的服务，如您不同意将无法进入游戏。");
        // Indices 5 to 13 (end exclusive) cover the eight characters of the bracketed policy title
        // after the five-character opening, so only that title is clickable and coloured.
        spanStr.setSpan(click, 5, 13, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        ForegroundColorSpan fs = new ForegroundColorSpan(Color.parseColor("#64E4F4"));
        spanStr.setSpan(fs, 5, 13, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        // Setting the span string last replaces the HTML text set above. The LinkMovementMethod
        // set earlier is what lets the ClickableSpan receive taps.
        content.setText(spanStr);
    }

    //隐私政策界面的初始化
    private void initView() {
        title = findViewById(R.id.shencheng_tipdialog_title);
        content = findViewById(R.id.shencheng_tipdialog_message);
        sureBtn = findViewById(R.id.shencheng_tipdialog_button_ok);
        refuseBtn = findViewById(R.id.shencheng_tipdialog_button_cancel);
        sureBtn.setOnClickListener(this);
        refuseBtn.setOnClickListener(this);
        Typeface typeFace = Typeface.createFromAsset(getAssets(), "SHEN021.TTF");
        title.setTypeface(typeFace);
        title.setText(Html.fromHtml("申城斗地主隐私政策"));
        content.setTypeface(typeFace);
        content.setText(Html.fromHtml("《申城斗地主》是一款网络游戏类APP。基本业务功能是为您提供网络游戏产品和服务。在您使用申城斗地主APP前，请您务必阅读并充分理解用户隐私政策的各项条款。如您同意隐私政策中的各项条款，在您点击“同意”开始接受我们的服务并提供您必要的个人移动电话号码作为注册账号使用。如您不同意将无法进入游戏。"));
        content.setMovementMethod(LinkMovementMethod.getInstance());//设置成可点击文本
        ClickableSpan click = new ClickableSpan() {

            @Override
            public void onClick(@NonNull View view) {
                Uri uri = Uri.parse(Tool.toolprurl);
                Intent it = new Intent(Intent.ACTION_VIEW, uri);
                startActivity(it);
            }
        };
        SpannableString spanStr = new SpannableString("《申城斗地主》是一款网络游戏类APP。基本业务功能是为您提供网络游戏产品和服务。在您使用申城斗地主APP前，请您务必阅读并充分理解用户隐私政策的各项条款。如您同意隐私政策中的各项条款，在您点击“同意”开始接受我们的服务并提供您必要的个人移动电话号码作为注册账号使用。如您不同意将无法进入游戏。");
        // Indices 65 to 71 cover the six-character policy name in the sentence asking the user to
        // read the policy. Any change to this text means recounting both offsets.
        spanStr.setSpan(click, 65, 71, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        ForegroundColorSpan fs = new ForegroundColorSpan(Color.parseColor("#64E4F4"));
        spanStr.setSpan(fs, 65, 71, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        content.setText(spanStr);
    }

    @Override
    public void onClick(View view) {//弹框事件
        // The first switch handles the two dialog buttons. Other ids pass on to the second switch.
        switch (view.getId()) {
            case R.id.shencheng_tipdialog_button_cancel://不同意的点击事件
                Toast.makeText(this, "不同意隐私政策", Toast.LENGTH_SHORT).show();
                // Refusing only clears consent and leaves the stored version as it was, then
                // closes without starting the game.
                editor.putBoolean("isAgree", false).apply();
                editor.commit();
                finish();
                break;
            case R.id.shencheng_tipdialog_button_ok://同意的点击事件
                Toast.makeText(this, "同意隐私政策", Toast.LENGTH_SHORT).show();
                // Accepting starts the game, then records id both in Tool.ids and under "isNew".
                // On the next launch the stored version then equals the server id, and getUserInfo
                // goes straight to the game.
                Intent startintent = new Intent(MainActivity.this, UnityPlayerActivity.class);
                startActivity(startintent);
                Tool.ids = id;
                editor.putBoolean("isAgree", true).apply();
                editor.commit();
                editor.putInt("isNew", id).apply();
                editor.commit();
                finish();
                break;
        }
        switch (view.getId()) {
            // Opens the current policy address with ACTION_VIEW for a view with this id.
            case R.id.shencheng_tipdialog_more://跳转隐私政策网址
                Uri uri = Uri.parse(Tool.toolprurl);
                Intent it = new Intent(Intent.ACTION_VIEW, uri);
                startActivity(it);
        }
    }
}
