/*
 * Runs each GameJobs test on this package's QuizGame, built from a spied DesktopLauncher, with 46
 * as the last level.
 */
package com.Jalvodex.adivifruta_into;

import com.badlogic.gdx.Game;
import com.welvito.adceldkdemo.AdsPlatformResolver;
import gdxtest.GameJobs;

public class QuizGameTest extends GameJobs {

    public QuizGameTest() {
        super(46, "com.Jalvodex.adivifruta_into");
    }

    @Override
    protected Game newGame(AdsPlatformResolver ads) {
        return new QuizGame((GameInterface) launcher(new DesktopLauncher()), ads);
    }
}
