// Stand-in for the channel's Thee operate SDK (sign-in and billing service, not to be had here).
package com.mivaria.operate.api;

public interface TheeUserListener {
    void onLogout();
}
