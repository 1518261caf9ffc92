/*
 * Runs each GameJobs test on this package's QuizGame, built from a spied DesktopLauncher, with 9
 * as the last level.
 */
package com.rensafen.quiz;

import com.badlogic.gdx.Game;
import com.welvito.adceldkdemo.AdsPlatformResolver;
import gdxtest.GameJobs;

public class QuizGameTest extends GameJobs {

    public QuizGameTest() {
        super(9, "com.rensafen.quiz");
    }

    @Override
    protected Game newGame(AdsPlatformResolver ads) {
        return new QuizGame((GameInterface) launcher(new DesktopLauncher()), ads);
    }
}
