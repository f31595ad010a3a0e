// Stand-in for the channel's Thee operate SDK (sign-in and billing service, not to be had here).
package com.mivaria.operate.api;

import android.content.Context;

public class TheeOptions {
    String gameId;
    int orientation;
    boolean compatNotch;

    public static class Builder {
        private final TheeOptions options = new TheeOptions();

        public Builder(Context context) {
        }

        public Builder setGameId(String gameId) {
            options.gameId = gameId;
            return this;
        }

        public Builder setOrientation(int orientation) {
            options.orientation = orientation;
            return this;
        }

        public Builder compatNotch(boolean compatNotch) {
            options.compatNotch = compatNotch;
            return this;
        }

        public TheeOptions build() {
            return options;
        }
    }

    @Override
    public String toString() {
        return "gameId=" + gameId + " orientation=" + orientation + " compatNotch=" + compatNotch;
    }
}
