// Stand-in for Appodeal's libGDX plug-in: it shows no real ad, it only says that one would show.
package com.appodeal.gdx;

import com.badlogic.gdx.Gdx;

public class GdxAppodeal {

    public static void show(int adTypes) {
        Gdx.app.log("GdxAppodeal", "A pretend interstitial shows (ad types " + adTypes + ")");
    }
}
