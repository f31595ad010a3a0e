package com.lanritra.basicprj.callback;

/**
 * 游戏交给各个接口的回调
 */
public interface ActionCallBack {
}
