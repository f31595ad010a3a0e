// Stand-in for the channel's Thee operate SDK (sign-in and billing service, not to be had here).
// It logs in a numbered guest, and its billing answers unpaid unless a test calls setPaidForTest(true).
package com.mivaria.operate.api;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.util.Log;

import java.util.UUID;

public class TheeOperate {
    private static final String TAG = "TheeOperate";
    private static boolean initialized;
    private static boolean paid;
    private static int guestCount;
    private static TheeUser user;
    private static TheeUserListener userListener;

    public interface OnQuitGameListener {
        void onQuitGame(boolean success);
    }

    public static void onGameStart(Application app) {
        Log.i(TAG, "onGameStart " + app.getClass().getName());
    }

    public static void setUserListener(TheeUserListener listener) {
        Log.i(TAG, "setUserListener");
        userListener = listener;
    }

    public static void init(Activity activity, TheeOptions options, TheeListener listener) {
        Log.i(TAG, "init " + options);
        initialized = !TextUtils.isEmpty(options.gameId);
        if (initialized) {
            listener.onResult(true, 0, "init success");
        } else {
            listener.onResult(false, 1, "game id missing");
        }
    }

    public static boolean isLogin() {
        return user != null;
    }

    public static TheeUser getUser() {
        return user;
    }

    public static void login(Activity activity, TheeDataListener<TheeUser> listener) {
        Log.i(TAG, "login");
        if (!initialized) {
            listener.onResult(false, 2, "not initialized", null);
            return;
        }
        user = new TheeUser("guest" + (++guestCount), UUID.randomUUID().toString());
        listener.onResult(true, 0, "login success", user);
    }

    public static void logout() {
        Log.i(TAG, "logout " + (user == null ? null : user.getAccount()));
        user = null;
        if (userListener != null) {
            userListener.onLogout();
        }
    }

    public static void sendRoleInfo(TheeRoleInfo roleInfo, TheeListener listener) {
        Log.i(TAG, "sendRoleInfo " + roleInfo);
        listener.onResult(true, 0, "role sent");
    }

    public static void recharge(Activity activity, TheeOrder order, TheeListener listener) {
        Log.i(TAG, "recharge " + order);
        if (!initialized) {
            listener.onResult(false, 2, "not initialized");
        } else if (paid) {
            listener.onResult(true, 0, "paid");
        } else {
            listener.onResult(false, 3, "unpaid");
        }
    }

    public static void shouldQuitGame(Activity activity, final OnQuitGameListener listener) {
        Log.i(TAG, "shouldQuitGame");
        new AlertDialog.Builder(activity)
                .setMessage("退出游戏？")
                .setPositiveButton("退出", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        listener.onQuitGame(true);
                    }
                })
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        listener.onQuitGame(false);
                    }
                })
                .show();
    }

    public static void destroy(Context context) {
        Log.i(TAG, "destroy");
        initialized = false;
    }

    /** Only a test's own call sets the stand-in's billing to paid. */
    public static void setPaidForTest(boolean paidForTest) {
        paid = paidForTest;
    }
}
