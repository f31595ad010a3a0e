package com.lanritra.libs_channel;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.Handler;
import android.util.Log;

import com.lanritra.basicprj.bean.CsdkLoginBean;
import com.lanritra.basicprj.bean.PayOrderInfoBean;
import com.lanritra.basicprj.bean.RoleInfoBean;
import com.lanritra.basicprj.bean.response.DeepCreateResponse;
import com.lanritra.basicprj.callback.ActionCallBack;
import com.lanritra.basicprj.callback.CallBackAll;
import com.lanritra.basicprj.inf.CsdkViewInf;
import com.lanritra.basicprj.utils.FileUtil;
import com.mivaria.operate.api.TheeDataListener;
import com.mivaria.operate.api.TheeListener;
import com.mivaria.operate.api.TheeOperate;
import com.mivaria.operate.api.TheeOptions;
import com.mivaria.operate.api.TheeOrder;
import com.mivaria.operate.api.TheeRoleInfo;
import com.mivaria.operate.api.TheeUser;
import com.mivaria.operate.api.TheeUserListener;

import org.json.JSONObject;

public class ChannelSDK extends CsdkViewInf {
    private String TAG = "CSDK_Channel";
    private String gameId;
    private CallBackAll callBackAll;
    private RoleInfoBean roleInfoBean;
    private Handler mHandler = new Handler();

    @Override
    public void csdkInit(final Activity activity, CallBackAll csdkCallback) {
        this.callBackAll = csdkCallback;

        gameId = FileUtil.getStrConfigFassets(activity, "GAME_ID");

        TheeOperate.setUserListener(new TheeUserListener() {
            @Override
            public void onLogout() {
                callBackAll.logoutSuccess();
                Log.i(TAG, "onLogout");//退出账号
            }
        });
        if (!isFirstLaunch(activity)) {
            Log.i(TAG, "csdkInit 1");
            // 初始化SDK
            TheeOperate.init(activity, new TheeOptions.Builder(activity)
                    .setGameId(gameId)
                    .setOrientation(0)//设置屏幕方向
                    .compatNotch(true)
                    .build(), new TheeListener() {
                // 初始化回调
                @Override
                public void onResult(boolean success, int code, String msg) {
                    Log.i(TAG, "code=" + code + " message= " + msg);
                    if (success) {
                        mHandler.postDelayed(
                                new Runnable() {
                                    @Override
                                    public void run() {
                                        callBackAll.authSuccess();
                                        Log.i(TAG, "csdkInit authSuccess");
                                    }
                                },
                                3000);
                    }
                }
            });
        }
        Log.i(TAG, "csdkInit");
    }

    @Override
    public void authWechatRestlt(String state, String response, int errCode) {
    }

    @Override
    public String getWXAppId() {
        return null;
    }

    @Override
    public String getWXAppKey() {
        return null;
    }


    @Override
    public void csdkLogin(final Activity activity, ActionCallBack callBack) {
        if (!TheeOperate.isLogin()) {
            // 调起登录界面
            TheeOperate.login(activity, new TheeDataListener<TheeUser>() {
                @Override
                public void onResult(boolean success, int code, String msg, TheeUser user) {
                    Log.i(TAG, "code=" + code + " message= " + msg);
                    if (success) {
                        //登录成功
                        CsdkLoginBean csdkLoginBean = new CsdkLoginBean();
                        csdkLoginBean.setToken(user.getToken());
                        csdkLoginBean.setOpenId(user.getAccount());
                        csdkLoginBean.setUserId(user.getAccount());
                        callBackAll.loginSuccess(csdkLoginBean);
                    }
                }
            });
        } else {
            // 获取login结果
            TheeUser user = TheeOperate.getUser();
            CsdkLoginBean csdkLoginBean = new CsdkLoginBean();
            csdkLoginBean.setToken(user.getToken());
            csdkLoginBean.setOpenId(user.getAccount());
            csdkLoginBean.setUserId(user.getAccount());
            callBackAll.loginSuccess(csdkLoginBean);
            Log.i(TAG, "csdkLogin success=");


        }
        Log.i(TAG, "csdkLogin");
    }

    @Override
    public void loginWechatRestlt(String state, String response, int errCode) {
    }

    @Override
    public void csdkSwitchAccount(Activity activity, ActionCallBack callBack) {
        Log.i(TAG, "csdkSwitchAccount");
    }

    @Override
    public void csdkLogout(Activity activity, ActionCallBack callBack) {
        Log.i(TAG, "csdkLogout");
        TheeOperate.logout();
    }

    @Override
    public void csdkUpRoleMsg(Activity activity, RoleInfoBean roleInfoBean, ActionCallBack sdkCallback) {
        Log.i(TAG, "csdkUpRoleMsg");
        this.roleInfoBean = roleInfoBean;
        TheeRoleInfo theeRoleInfo = new TheeRoleInfo();
        theeRoleInfo.setServerId(roleInfoBean.getServer_id());
        theeRoleInfo.setServerName(roleInfoBean.getServer_name());
        theeRoleInfo.setRoleId(roleInfoBean.getRole_id());
        theeRoleInfo.setRoleName(roleInfoBean.getRole_name());
        theeRoleInfo.setRoleLevel(roleInfoBean.getRole_level() + "");
        theeRoleInfo.setRoleCE("0");
        theeRoleInfo.setRoleStage("0");
        theeRoleInfo.setRoleRechargeAmount("0");
        theeRoleInfo.setRoleGuild("无");
        TheeOperate.sendRoleInfo(theeRoleInfo, new TheeListener() {
            @Override
            public void onResult(boolean success, int code, String msg) {
            }
        });

    }

    @Override
    public void csdkPay(Activity activity, PayOrderInfoBean payOrder, DeepCreateResponse payRes, ActionCallBack callBack) {
        Log.i(TAG, "csdkPay amount:" + payOrder.getAmount());
        Log.i(TAG, "csdkPay ord:" + payRes.getOrderid());
        if (roleInfoBean == null) {
            Log.i(TAG, "csdkPay roleInfoBean =null");
            return;
        }
        TheeOperate.recharge(activity, new TheeOrder(payOrder.getAmount(), payRes.getOrderid(), payOrder.getProductName())
                .serverId(roleInfoBean.getServer_id())
                .serverName(roleInfoBean.getServer_name())
                .roleId(roleInfoBean.getRole_id())
                .roleName(roleInfoBean.getRole_name())
                .roleLevel(roleInfoBean.getRole_level() + ""), new TheeListener() {
            @Override
            public void onResult(boolean success, int code, String msg) {
                if (success) {
                    callBackAll.paySuccess("充值成功");
                }

            }
        });
    }

    @Override
    public void csdkCloseFloatView(Activity activity) {
    }

    @Override
    public void csdkExit(final Activity activity, ActionCallBack callBack) {
        Log.i(TAG, "csdkExit");
        TheeOperate.shouldQuitGame(activity, new TheeOperate.OnQuitGameListener() {
            @Override
            public void onQuitGame(boolean success) {
                if (success) {//确认退出
                    // 释放SDK资源
                    TheeOperate.destroy(activity);
                    // 退出游戏
                    activity.finish();
                    System.exit(0);
                }
            }
        });
    }

    @Override
    public void csdkExitFinish(Activity activity) {
    }

    @Override
    public void csdkShowFloatView(Activity activity) {
    }

    @Override
    public void wechatShareResult(int errCode) {
    }

    @Override
    public void payResultFromWechat(int errCode) {
    }

    @Override
    public void csdkOnResume(Activity activity) {
        Log.i(TAG, "csdkOnResume");
    }


    @Override
    public void csdkOnRestart(final Activity activity) {
        Log.i(TAG, "csdkOnRestart");
        if (isFirstLaunch(activity)) {
            Log.i(TAG, "csdkOnRestart init");
            TheeOperate.init(activity, new TheeOptions.Builder(activity)
                    .setGameId(gameId)
                    .setOrientation(0)//设置屏幕方向
                    .compatNotch(true)
                    .build(), new TheeListener() {
                // 初始化回调
                @Override
                public void onResult(boolean success, int code, String msg) {
                    Log.i(TAG, "code=" + code + " message= " + msg);
                    if (success) {
                        callBackAll.authSuccess();
                        Log.i(TAG, "csdkInit authSuccess onResult");
                        // 设置应用首次打开标记为false
                        SharedPreferences prefs = activity.getSharedPreferences("MyPrefs", Context.MODE_PRIVATE);
                        SharedPreferences.Editor editor = prefs.edit();
                        editor.putBoolean("isFirstLaunch", false);
                        editor.apply();
                    }
                }
            });


        }
    }

    @Override
    public void csdkOnStart(Activity activity) {
    }

    @Override
    public void csdkOnConfigurationChanged(Activity activity, Configuration newConfig) {
    }

    @Override
    public void csdkOnStop(Activity activity) {
        Log.i(TAG, "csdkOnStop");
    }

    @Override
    public void csdkOnActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        Log.i(TAG, "csdkOnActivityResult");
    }

    @Override
    public void csdkOnRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {
        Log.i(TAG, "csdkOnRequestPermissionsResult");
    }

    @Override
    public void csdkOnNewIntent(Activity activity, Intent intent) {
        Log.i(TAG, "csdkOnNewIntent");
    }

    @Override
    public void csdkOnPause(Activity activity) {
        Log.i(TAG, "csdkOnPause");
    }

    @Override
    public void csdkOnDestroy(Activity activity) {
        Log.i(TAG, "csdkOnDestroy");
        TheeOperate.destroy(activity);
    }

    @Override
    public void csdkOnBackPressed(Activity activity) {
        Log.i(TAG, "csdkOnBackPressed");
    }

    @Override
    public void csdkAppOnCreate(Application app) {
        Log.e(TAG, app.getClass().getName());
        TheeOperate.onGameStart(app);
    }

    @Override
    public void csdkOnAppConfigurationChanged(Application app, Configuration newConfig) {
    }

    @Override
    public void csdkOnAppAttachBaseContext(Application app, Context baseContext) {
    }

    @Override
    public JSONObject setChannelParams(JSONObject channelParams) {
        return channelParams;
    }

    /**
     * 检查应用是否第一次打开
     */
    private boolean isFirstLaunch(Context context) {
        SharedPreferences prefs = context.getSharedPreferences("MyPrefs", Context.MODE_PRIVATE);
        boolean isFirstLaunch = prefs.getBoolean("isFirstLaunch", true);
        Log.i(TAG, "isFirstLaunch = " + isFirstLaunch);
        return isFirstLaunch;
    }

}
