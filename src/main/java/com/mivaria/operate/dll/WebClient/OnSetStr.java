/*
 * Takes a string and returns the string to use instead.
 */
package com.mivaria.operate.dll.WebClient;

public interface OnSetStr {
    String onSetStr(String str);
}
