/*
 * Results the channel reports back to the game; paySuccess carries a message such as 充值成功.
 */
package com.lanritra.basicprj.callback;

import com.lanritra.basicprj.bean.CsdkLoginBean;

/**
 * 游戏交给渠道的总回调
 */
public interface CallBackAll {
    void authSuccess();

    void loginSuccess(CsdkLoginBean loginBean);

    void logoutSuccess();

    void paySuccess(String msg);
}
