package com.mivaria.operate.dll.WebClient;

import com.tencent.smtt.export.external.interfaces.WebResourceRequest;
import com.tencent.smtt.export.external.interfaces.WebResourceResponse;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;
import com.mivaria.operate.dll.WebEnginePreHook;
import com.mivaria.operate.support.AlLog;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

public class MyX5WebviewClient extends WebViewClient implements MyWebViewClientInterface {
    public String fileName = null;
    public String changeWord = null;
    public String replaceWord = null;
    public String cocosFileName = null;
    public String cocosChangeWord = null;
    public String cocosReplaceWord = null;

    public String ccFileName = null;
    public String ccChangeWord = null;
    public String ccReplaceWord = null;

    public String layaFileName = null;
    public String layaChangeWord = null;
    public String layaReplaceWord = null;
    public String altTarget = null;
    public String egretFileName = null;

    public String speedUpWord = WebEngineConf.getInstance().getSpeedUpWord();

    public boolean speedPending = false;
    public boolean defaultChecked = false;
    public boolean replaceEnabled = false;
    public boolean useDefaults = false;
    public static WebView sWebView;


    public static InputStream doHttp(WebResourceRequest request, OnSetStr setStr) throws Exception {

        URL url = new URL(request.getUrl().toString());
        HttpURLConnection conn = (HttpURLConnection) url.openConnection();
        conn.setRequestMethod(request.getMethod());
        conn.setConnectTimeout(15 * 1000); //设置连接超时15秒
        conn.setReadTimeout(60 * 1000); //设置读取超时60秒

        for (String key : request.getRequestHeaders().keySet()) {
            conn.setRequestProperty(key, request.getRequestHeaders().get(key));
        }
        conn.connect();

        if (conn.getResponseCode() == 200) {
            InputStream inputStream = conn.getInputStream();

            return setInputStream(inputStream, setStr);

        }
        return null;

    }

    public static InputStream setInputStream(InputStream inputStream, OnSetStr onSetStr) {
        InputStream newStream = null;
        try {
            byte[] cache = new byte[8192];
            ByteArrayOutputStream bao = new ByteArrayOutputStream();
            int length = -1;
            while ((length = inputStream.read(cache)) != -1) {
                bao.write(cache, 0, length);
            }
            // 自定义操作，改字串啊替换啊注入啊，要搞的东西全在这了啊
            byte[] bytes = bao.toByteArray();
            inputStream.close();
            String str = new String(bytes, StandardCharsets.UTF_8);
            str = onSetStr.onSetStr(str);
            // 返回新的inputStream流
            newStream = new ByteArrayInputStream(str.getBytes(StandardCharsets.UTF_8));
        } catch (Exception e) {
            e.printStackTrace();
            newStream = null;
        } finally {
            try {
                inputStream.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return newStream;
    }


    /**
     * 拦截脚本请求，按引擎配置替换其内容
     */
    public WebResourceResponse InterruptJs(WebResourceRequest webResourceRequest) {
        String url = webResourceRequest.getUrl().toString();
        AlLog.v("[GT] WebHook: url =" + url);

        // 后缀
        String exname = "jpg|png|json|mp3|mp4|css|webp|plist|atlas|tmx|ico|fnt";
        String regex = ".*[.](" + exname + ").*";
        if (url.toLowerCase().matches(regex)) {
            return null;
        }

        String content_type = Objects.requireNonNull(webResourceRequest.getRequestHeaders().get("Accept")).replaceAll(",.*", "");
        if (content_type.toLowerCase().matches("image[/].*"))
            return null;
        if (content_type.toLowerCase().matches(".*[/]css"))
            return null;
        if (!content_type.toLowerCase().matches(".*[/](html|js|[*])"))
            return null;


        // 按请求取定替换规则，并发拦截时互不串用
        boolean replaceNow;
        final String change, replace, target;
        synchronized (this) {
            if (!useDefaults) {
                if (url.contains(fileName) || content_type.toLowerCase().matches(fileName.replace("#mimeType=", ""))) {
                    if (changeWord == null) {
                        changeWord = WebEngineConf.getInstance().getChangeword();
                    }
                    if (replaceWord == null) {
                        replaceWord = WebEngineConf.getInstance().getReplaceword();
                    }
                    replaceEnabled = true;
                }
            } else {
                if (url.toLowerCase().matches(ccFileName)) {
                    AlLog.v("[GT] isSetJs: contains type:cc  url= " + url);
                    changeWord = ccChangeWord;
                    altTarget = "t *= this.timeScale;";
                    replaceWord = ccReplaceWord;
                    replaceEnabled = true;
                } else if (url.toLowerCase().matches(layaFileName)) {
                    AlLog.v("[GT] isSetJs: contains type:laya  url= " + url);
                    changeWord = layaChangeWord;
                    altTarget = "this._lastTimer) * this.scale";
                    replaceWord = layaReplaceWord;
                    replaceEnabled = true;
                } else if (url.contains(cocosFileName)) {
                    AlLog.v("[GT] isSetJs: contains type:cocos2d-js-min  url= " + url);
                    changeWord = cocosChangeWord;
                    altTarget = null;
                    replaceWord = cocosReplaceWord;
                    replaceEnabled = true;
                } else if (url.toLowerCase().matches(egretFileName)) {
                    AlLog.v("[GT] isSetJs: contains type:egret  url= " + url);
                    try {
                        HttpURLConnection urlConnection = (HttpURLConnection) new URL(url).openConnection();
                        urlConnection.setRequestMethod(webResourceRequest.getMethod());
                        InputStream inputStream = urlConnection.getInputStream();
                        BufferedReader br = new BufferedReader(new InputStreamReader(inputStream));
                        String line;
                        StringBuffer buffer = new StringBuffer();
                        while ((line = br.readLine()) != null) {
                            buffer.append(line).append("\n");
                        }
                        if (buffer.length() > 0) {
                            buffer.append(speedUpWord);
                        }
                        String html = buffer.toString();
                        br.close();
                        if (inputStream == null) {
                            AlLog.v("[GT] return null;");
                            return null;
                        }
                        Map<String, String> responseHeaders = new HashMap<String, String>();
                        responseHeaders.put("Access-Control-Allow-Origin", "*");
                        WebResourceResponse response = new WebResourceResponse(urlConnection.getContentType(),
                                urlConnection.getContentEncoding(), new ByteArrayInputStream(html.getBytes(StandardCharsets.UTF_8))
                        );
                        response.setResponseHeaders(responseHeaders);

                        if (response.getResponseHeaders() != null && fileName != null) {
                            AlLog.v("[GT] setResponseHeaders ok:egret/type:" + urlConnection.getContentType()
                                    + ",encoding :" + urlConnection.getContentEncoding());
                        }
                        return response;
                    } catch (Exception e) {
                        AlLog.e("[GT] egret engine wrong error:" + e.getMessage());
                    }
                }
            }
            replaceNow = replaceEnabled;
            replaceEnabled = false;
            change = changeWord;
            replace = replaceWord;
            target = altTarget;
        }


        if (replaceNow) {
            // 末尾要加的字符
            try {
                InputStream data = doHttp(webResourceRequest, new OnSetStr() {
                    @Override
                    public String onSetStr(String str) {
                        if (str.trim().toUpperCase().length() <= 30) {
                            return str;
                        }
                        try {

                            if ("#add_speed_word".equals(change) && "#add_speed_word".equals(replace)) {
                                str += speedUpWord;
                            } else {
                                AlLog.e("[GT] speedupword:%s", speedUpWord);
                                if (speedUpWord == null) {
                                    speedUpWord = "";
                                }
                                String finalReplaceWord = replace.replace("#SpeedUpWord", speedUpWord);
                                AlLog.e("[GT] final replace word :%s", finalReplaceWord);
                                str = str.replace(change, finalReplaceWord);
                                AlLog.e("[GT] str replace word :%s", finalReplaceWord);
                                if (target != null) {
                                    str = str.replace(target, finalReplaceWord);
                                }
                            }
                            AlLog.v("[GT] replace str successs");
                            speedPending = true;
                        } catch (Exception e) {
                            AlLog.e("[GT] replace str error :%s", e.getMessage());
                        }
                        AlLog.e("[GT] =====================replace str :%s", str);
                        return str;

                    }
                });


                if (data == null) {
                    AlLog.v("[GT] return null;");
                    return null;
                }
                Map<String, String> responseHeaders = new HashMap<String, String>();
                responseHeaders.put("Access-Control-Allow-Origin", "*");
                WebResourceResponse response = new WebResourceResponse(content_type, "utf-8", data);
                response.setResponseHeaders(responseHeaders);
                if (response.getResponseHeaders() != null && fileName != null && changeWord != null && replaceWord != null) {
                    AlLog.v(String.format("[GT] setResponseHeaders ok:%s,filename:%s,changeword:%s,replaceword:%s",
                            response.getResponseHeaders(), fileName, changeWord, replaceWord));
                }
                return response;
            } catch (Exception e) {
                AlLog.e("[GT] web engine wrong error:" + e.getMessage());
                return null;
            }
        }


        return null;
    }

    @Override
    public void changespped(final double speed) {
        // 切换倍率为speed
        AlLog.v("[GT] change system web chrome:" + speed);
        WebEngineConf.getInstance().setCurrentSpeed(speed);
        if (sWebView != null && !Objects.equals(WebEngineConf.getInstance().getReplaceword(), "") && WebEngineConf.getInstance().getReplaceword().contains("jsgearJs")) {
            sWebView.post(new Runnable() {
                @Override
                public void run() {
                    sWebView.loadUrl("javascript:changewebspeed(" + speed + ")");
                }
            });
        }

    }

    @Override
    public WebResourceResponse shouldInterceptRequest(WebView webView, WebResourceRequest webResourceRequest) {
        if (!WebEngineConf.getInstance().getIsWebSpeedUp()) {
            // 不进行加速
            return super.shouldInterceptRequest(webView, webResourceRequest);
        }
        try {
            if (speedPending) {
                speedPending = false;
                changespped(WebEngineConf.getInstance().getCurrentSpeed());
            }
            if (!defaultChecked) {
                AlLog.v("[GT]  设置是否默认");
                useDefaults = WebEngineConf.getInstance().getIs_default();
                defaultChecked = true;
            }
            if (useDefaults) {
                if (ccFileName == null || ccChangeWord == null || ccReplaceWord == null) {
                    AlLog.v("[GT] 设置cc信息 1.3");
                    ccFileName = WebEngineConf.getInstance().getWebinfocc().getFile_name();
                    ccChangeWord = WebEngineConf.getInstance().getWebinfocc().getChange_word();
                    ccReplaceWord = WebEngineConf.getInstance().getWebinfocc().getReplace_word();
                }
                if (layaFileName == null && layaChangeWord == null && layaReplaceWord == null) {
                    AlLog.v("[GT] 设置laya信息 1.3");
                    layaFileName = WebEngineConf.getInstance().getWebinfolaya().getFile_name();
                    layaChangeWord = WebEngineConf.getInstance().getWebinfolaya().getChange_word();
                    layaReplaceWord = WebEngineConf.getInstance().getWebinfolaya().getReplace_word();
                }
                if (cocosFileName == null && cocosChangeWord == null && cocosReplaceWord == null) {
                    AlLog.v("[GT] 设置cocos信息 1.3");
                    cocosFileName = WebEngineConf.getInstance().getWebinfococos().getFile_name();
                    cocosChangeWord = WebEngineConf.getInstance().getWebinfococos().getChange_word();
                    cocosReplaceWord = WebEngineConf.getInstance().getWebinfococos().getReplace_word();
                }
                if (egretFileName == null) {
                    AlLog.v("[GT] 设置白鹭信息 1.3 ");
                    egretFileName = WebEngineConf.getInstance().getWebinfo_egret().getFile_name();
                }
            }
            WebEnginePreHook.setMyWebViewClientInterface(this);
            if (fileName == null) {
                fileName = WebEngineConf.getInstance().getFilename();
            }
            // 排查是否注入
            sWebView = webView;
            WebResourceResponse webResourceResponse = InterruptJs(webResourceRequest);
            if (webResourceResponse == null) {
                return super.shouldInterceptRequest(webView, webResourceRequest);
            } else {
                return webResourceResponse;
            }
        } catch (Exception err) {
            return super.shouldInterceptRequest(webView, webResourceRequest);
        }
    }

}
