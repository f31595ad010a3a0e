/*
 * Receives a new game speed, such as 2.0, for the web client.
 */
package com.mivaria.operate.dll.WebClient;

public interface MyWebViewClientInterface {
    void changespped(double speed);
}
