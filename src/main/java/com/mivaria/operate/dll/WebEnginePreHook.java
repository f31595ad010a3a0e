/*
 * One static slot: each set replaces the earlier client, and get returns null before any
 * registration.
 */
package com.mivaria.operate.dll;

import com.mivaria.operate.dll.WebClient.MyWebViewClientInterface;

/**
 * 保存注册过来的 WebViewClient，变速控件从这里找到它并调用 changespped
 */
public class WebEnginePreHook {
    private static MyWebViewClientInterface myWebViewClientInterface;

    public static void setMyWebViewClientInterface(MyWebViewClientInterface clientInterface) {
        myWebViewClientInterface = clientInterface;
    }

    public static MyWebViewClientInterface getMyWebViewClientInterface() {
        return myWebViewClientInterface;
    }
}
