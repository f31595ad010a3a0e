/*
 * Reopens and parses the bundled properties asset on every call; nothing is cached between
 * lookups.
 */
package com.lanritra.basicprj.utils;

import android.content.Context;

import java.io.InputStream;
import java.util.Properties;

public class FileUtil {
    /**
     * 读取 assets/csdk_config.properties 中 key 的值，文件或 key 不存在时返回 null
     */
    public static String getStrConfigFassets(Context context, String key) {
        try (InputStream in = context.getAssets().open("csdk_config.properties")) {
            Properties properties = new Properties();
            properties.load(in);
            return properties.getProperty(key);
        } catch (Exception e) {
            // A malformed file or any other exception also gives null, so callers cannot tell it
            // apart from a missing key.
            return null;
        }
    }
}
