/*
 * Holds the speed-up rules as one shared instance that Gson fills from JSON whose keys match the
 * field names. init replaces that instance outright, so callers should call getInstance after init
 * rather than keep an older reference. currentSpeed is the one field changed after parsing.
 */
package com.mivaria.operate.dll.WebClient;

import com.google.gson.Gson;

/**
 * 网页加速规则，字段名即 JSON 的 key
 */
public class WebEngineConf {
    private static WebEngineConf instance = new WebEngineConf();

    private boolean isWebSpeedUp;
    private boolean is_default;
    private String filename;
    private String changeword;
    /**
     * Keys missing from the JSON keep these initial values, because Gson runs the no-argument
     * constructor.
     */
    private String replaceword = "";
    private String speedUpWord;
    private double currentSpeed = 1;
    /**
     * Per-engine rules applied when is_default is true; the tests match file_name as a pattern
     * against the URL.
     */
    private WebInfo webinfocc;
    private WebInfo webinfolaya;
    private WebInfo webinfococos;
    private WebInfo webinfo_egret;

    public static class WebInfo {
        private String file_name;
        private String change_word;
        private String replace_word;

        public String getFile_name() {
            return file_name;
        }

        public String getChange_word() {
            return change_word;
        }

        public String getReplace_word() {
            return replace_word;
        }
    }

    public static WebEngineConf getInstance() {
        return instance;
    }

    public static void init(String json) {
        // Gson parses leniently here, so single-quoted JSON is accepted. Null or empty input sets
        // instance to null, and malformed input throws, which leaves the old instance in place.
        instance = new Gson().fromJson(json, WebEngineConf.class);
    }

    public boolean getIsWebSpeedUp() {
        return isWebSpeedUp;
    }

    public boolean getIs_default() {
        return is_default;
    }

    public String getFilename() {
        return filename;
    }

    public String getChangeword() {
        return changeword;
    }

    public String getReplaceword() {
        return replaceword;
    }

    public String getSpeedUpWord() {
        return speedUpWord;
    }

    public double getCurrentSpeed() {
        return currentSpeed;
    }

    public void setCurrentSpeed(double currentSpeed) {
        this.currentSpeed = currentSpeed;
    }

    public WebInfo getWebinfocc() {
        return webinfocc;
    }

    public WebInfo getWebinfolaya() {
        return webinfolaya;
    }

    public WebInfo getWebinfococos() {
        return webinfococos;
    }

    public WebInfo getWebinfo_egret() {
        return webinfo_egret;
    }
}
