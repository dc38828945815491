/*
 * Settings screen built on BasicActivity's loadLayout, setListener and process hooks.
 * shareQQSpace.isLock() chooses between showing the login control and showing the logout control
 * with a nickname. updateqqInfo redraws that state on every resume and after handleqq, reading
 * nick and figureur from sp. setImageUrl fetches the avatar on a background thread and hands it to
 * the static handler, which scales and rounds it. Other rows clear the cache, run a Umeng update
 * check, open Umeng feedback or return. The logout dialog clears shareQQSpace, blanks the stored
 * profile values and writes the IMEI as qq_uid.
 */
package com.calravo.diaosi.ui;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.calravo.diaosi.R;
import com.calravo.diaosi.util.ActivityUtil;
import com.calravo.diaosi.util.CommonUtils;
import com.calravo.diaosi.util.Constant;
import com.calravo.diaosi.util.DeviceUtil;
import com.tencent.stat.StatService;
import com.umeng.analytics.MobclickAgent;
import com.umeng.fb.FeedbackAgent;
import com.umeng.update.UmengUpdateAgent;
import com.umeng.update.UmengUpdateListener;
import com.umeng.update.UpdateResponse;

public class OptionActivity extends BasicActivity {
    protected static final String TAG = "OptionActivity";
    protected RelativeLayout ll_set_update;
    protected RelativeLayout ll_cache;
    protected RelativeLayout ll_idea;
    protected TextView rl_version;
    protected ImageView ll_qq_logout;
    protected ImageView ll_qq_login;
    protected ImageView ll_head_qq;
    protected TextView iv_qq_nickname;

    private ImageView iv_personal_return;
    /**
     * Set to the logout prompt text each time the logout dialog is requested; nothing in this
     * class reads it back.
     */
    private String Alertdialog;

    /**
     * Static; filled from ActivityUtil.getVersionName in loadLayout and shown as "v" plus the
     * value.
     */
    public static String version;

    @Override
    protected void loadLayout() {
        version = ActivityUtil.getVersionName(context);
        setContentView(R.layout.activity_option);
        // receiver comes from BasicActivity. Since unregisterReceiver throws
        // IllegalArgumentException for a receiver that is not registered, it must be registered
        // before loadLayout runs.
        unregisterReceiver(receiver);
        // Same visibility split as in updateqqInfo; onResume repeats it with the nickname and
        // avatar filled in.
        if (shareQQSpace.isLock()) {
            // 显示注销和昵称，隐藏登录
            ll_qq_logout = (ImageView) findViewById(R.id.rl_qq_logout);
            ll_qq_logout.setVisibility(View.VISIBLE);

            iv_qq_nickname = (TextView) findViewById(R.id.iv_qq_nickname);
            iv_qq_nickname.setVisibility(View.VISIBLE);

            ll_qq_login = (ImageView) findViewById(R.id.rl_qq_login);
            ll_qq_login.setVisibility(View.GONE);

        } else {
            // 显示登陆，无昵称
            // 默认状态
            ll_qq_logout = (ImageView) findViewById(R.id.rl_qq_logout);
            ll_qq_logout.setVisibility(View.GONE);

            iv_qq_nickname = (TextView) findViewById(R.id.iv_qq_nickname);
            iv_qq_nickname.setVisibility(View.GONE);

            ll_qq_login = (ImageView) findViewById(R.id.rl_qq_login);
            ll_qq_login.setVisibility(View.VISIBLE);

        }

        ll_head_qq = (ImageView) findViewById(R.id.iv_head_qq);
        ll_cache = (RelativeLayout) findViewById(R.id.rl_cache);
        ll_set_update = (RelativeLayout) findViewById(R.id.rl_set_update);
        ll_idea = (RelativeLayout) findViewById(R.id.rl_idea);
        rl_version = (TextView) findViewById(R.id.rl_version);
        rl_version.setText("v" + version);

        iv_personal_return = (ImageView) findViewById(R.id.iv_personal_return);
    }

    @Override
    protected void setListener() {

        // Only the control visible in the current state gets a listener here; updateqqInfo adds
        // the other one after a state change.
        if (shareQQSpace.isLock()) {
            // 去退出
            ll_qq_logout.setOnClickListener(this);

        } else {
            // 添加授权的点击事件
            ll_qq_login.setOnClickListener(this);
        }
        ll_cache.setOnClickListener(this);
        ll_set_update.setOnClickListener(this);
        ll_idea.setOnClickListener(this);
        iv_personal_return.setOnClickListener(this);

        ll_head_qq.setOnClickListener(this);

    }

    @Override
    protected void process() {
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent();
        switch (v.getId()) {
            case R.id.iv_personal_return:
                UmengUpdateAgent.setUpdateListener(null);
                finish();// 不要忘记啦！^_^
                overridePendingTransition(R.anim.in_from_left, R.anim.out_to_right);
                break;
            // The avatar acts as the login or logout button, depending on shareQQSpace.isLock().
            case R.id.iv_head_qq:
                if (shareQQSpace.isLock()) {
                    // 去退出
                    MobclickAgent.onEvent(getApplicationContext(), "click_quit");
                    // The dialog is built once by onCreateDialog and then reused. The logout itself
                    // happens only on its positive button.
                    showDialog(Constant.QQ_LOGOUT);
                    Alertdialog = getString(R.string.toast_exit_qq);
                } else {// 添加授权的点击事件
                    MobclickAgent.onEvent(getApplicationContext(), "click_login");
                    shareQQSpace.lock();
                }
                break;
            case R.id.rl_qq_login:
                // 添加授权的点击事件
                MobclickAgent.onEvent(getApplicationContext(), "click_login");
                shareQQSpace.lock();
                break;
            case R.id.rl_qq_logout:
                // 去退出
                MobclickAgent.onEvent(getApplicationContext(), "click_quit");
                showDialog(Constant.QQ_LOGOUT);
                Alertdialog = getString(R.string.toast_exit_qq);
                break;
            case R.id.rl_cache:
                MobclickAgent.onEvent(getApplicationContext(), "click_clearcache");
                // The toast is shown right after Constant.cache_clear returns, without checking
                // any result.
                Constant.cache_clear();
                Toast.makeText(this, "清除缓存成功", Toast.LENGTH_SHORT).show();

                break;

            case R.id.rl_set_update:
                MobclickAgent.onEvent(getApplicationContext(), "click_versiondetection");
                // Auto popup is switched off so the listener below decides what to show for each
                // result.
                UmengUpdateAgent.update(this);
                UmengUpdateAgent.setUpdateAutoPopup(false);
                // The listener is set on the static agent and captures this activity. Back in
                // onKeyDown and the return button clear it with setUpdateListener(null).
                UmengUpdateAgent.setUpdateListener(new UmengUpdateListener() {
                    @Override
                    public void onUpdateReturned(int updateStatus, UpdateResponse updateInfo) {
                        // Status 0 shows Umeng's update dialog; 1 to 3 show toasts. Any other
                        // status shows nothing.
                        switch (updateStatus) {
                            case 0: // has update
                                UmengUpdateAgent.showUpdateDialog(OptionActivity.this, updateInfo);
                                break;
                            case 1: // has no update
                                Toast.makeText(OptionActivity.this, "没有检测到新版本", Toast.LENGTH_SHORT).show();
                                break;
                            case 2: // none wifi
                                Toast.makeText(OptionActivity.this, "没有wifi连接， 只在wifi下更新", Toast.LENGTH_SHORT).show();
                                break;
                            case 3: // time out
                                Toast.makeText(OptionActivity.this, "超时", Toast.LENGTH_SHORT).show();
                                break;
                        }
                    }
                });

                break;
            case R.id.rl_idea:
                MobclickAgent.onEvent(getApplicationContext(), "click_feedback");
                // Syncs feedback before opening the feedback screen, then applies the transition
                // from CommonUtils.runActivityAnim.
                FeedbackAgent agent = new FeedbackAgent(this);
                agent.sync();
                agent.startFeedbackActivity();
                CommonUtils.runActivityAnim(this, true);
                break;
        }

    }

    @Override
    protected void handleqq() {
        // QQ登陆成功
        ActivityUtil.show(this, "QQ信息同步成功");
        // Shows the success toast, then redraws the login area from the newly stored values.
        updateqqInfo();
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Redraws on every resume, so changes made while this screen was hidden show up on return.
        updateqqInfo();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean result = true;
        if (keyCode == android.view.KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            // Matches the return button: it clears the static update listener, finishes and plays
            // the slide-to-right transition.
            UmengUpdateAgent.setUpdateListener(null);
            finish();
            overridePendingTransition(R.anim.in_from_left, R.anim.out_to_right);
        } else if (keyCode == KeyEvent.KEYCODE_MENU && event.getAction() == KeyEvent.ACTION_DOWN) {
            // 菜单键不做处理
        } else {
            result = super.onKeyDown(keyCode, event); // 继续由系统处理

        }
        return result;
    }

    /**
     * Static so the static setImageUrl can post to it. Each updateqqInfo call with a stored
     * figureur replaces it, and the new one draws into the ll_head_qq of the instance that created
     * it.
     */
    private static Handler handler = null;

    /**
     * 修改QQ头像和昵称的显示
     */
    private void updateqqInfo() {
        if (shareQQSpace.isLock()) {
            // 显示注销和昵称，隐藏登录
            ll_qq_logout = (ImageView) findViewById(R.id.rl_qq_logout);
            ll_qq_logout.setVisibility(View.VISIBLE);

            iv_qq_nickname = (TextView) findViewById(R.id.iv_qq_nickname);
            iv_qq_nickname.setVisibility(View.VISIBLE);

            ll_qq_login = (ImageView) findViewById(R.id.rl_qq_login);
            ll_qq_login.setVisibility(View.GONE);

            ll_qq_logout.setOnClickListener(this);

            String nick = sp.getString("nick", "");
            // An empty stored nick falls back to the label "Android用户".
            if (!"".equals(nick)) {
                iv_qq_nickname.setText(nick);
            } else {
                iv_qq_nickname.setText("Android用户");
            }

            String figureur = sp.getString("figureur", "");
            if (!"".equals(figureur)) {

                // Created before setImageUrl starts, because the worker thread posts straight to
                // this field.
                handler = new Handler() {
                    @Override
                    public void handleMessage(Message msg) {
                        switch (msg.what) {
                            case 0:
                                // 头像图片获取完成
                                try {
                                    // Scales the bitmap to the view's current size, then passes
                                    // half the width to getRoundedCornerBitmap, e.g. 60 for a
                                    // 120-pixel view. Any exception is logged and the previous
                                    // image stays.
                                    Bitmap bgImg = zoomBitmap((Bitmap) msg.obj, ll_head_qq.getWidth(),
                                            ll_head_qq.getHeight());
                                    ll_head_qq.setImageBitmap(getRoundedCornerBitmap(bgImg, ll_head_qq.getWidth() / 2));

                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                break;

                            default:
                                break;
                        }
                    }
                };
                setImageUrl(figureur);

            } else {
                ll_head_qq.setImageResource(R.drawable.personal_default_photo);
            }

        } else {
            // 显示登陆，未连接的头像图片，无昵称
            // 默认状态
            ll_qq_logout = (ImageView) findViewById(R.id.rl_qq_logout);
            ll_qq_logout.setVisibility(View.GONE);

            iv_qq_nickname = (TextView) findViewById(R.id.iv_qq_nickname);
            iv_qq_nickname.setVisibility(View.GONE);

            ll_qq_login = (ImageView) findViewById(R.id.rl_qq_login);
            ll_qq_login.setVisibility(View.VISIBLE);

            ll_qq_login.setOnClickListener(this);
            ll_head_qq.setImageResource(R.drawable.personal_default_photo);

        }

    }

    /**
     * QQ图标地址请求
     * 
     * @param url 用户QQ头像图片地址(URL)
     */
    public static void setImageUrl(final String url) {
        // returnBitMap runs off the main thread, and its result goes to handler as what 0, so the
        // view is changed only on the handler's thread.
        Thread ImageThread = new Thread(new Runnable() {
            @Override
            public void run() {
                Message msg = new Message();
                msg.obj = returnBitMap(url);
                msg.what = 0;
                handler.sendMessage(msg);
            }
        });
        ImageThread.start();
    }

    @Override
    protected Dialog onCreateDialog(int id) {
        Dialog dialog = null;
        switch (id) {
            case Constant.QQ_LOGOUT:
                AlertDialog.Builder build = new AlertDialog.Builder(OptionActivity.this);
                build.setTitle("温馨提醒");
                build.setMessage(R.string.toast_exit_qq);
                build.setNegativeButton("取消", null).setPositiveButton("注销", new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Clears shareQQSpace and blanks nick, figureur, openid, gender and
                        // qq_msg, committing each write separately. It then stores the IMEI as
                        // qq_uid and redraws through updateqqInfo.
                        shareQQSpace.clear();
                        sp.edit().putString("nick", "").commit();
                        sp.edit().putString("figureur", "").commit();
                        sp.edit().putString("openid", "").commit();
                        sp.edit().putString("gender", "").commit();
                        sp.edit().putString("qq_msg", "").commit();
                        String imei = DeviceUtil.getImei(context);
                        sp.edit().putString("qq_uid", imei).commit();
                        updateqqInfo();
                    }
                });
                dialog = build.create();
                break;

            default:
                break;
        }
        return dialog;

    }

    @Override
    protected void onPause() {
        super.onPause();
        // Reports the pause to Tencent's StatService after the superclass onPause.
        StatService.onPause(this);
    }
}
