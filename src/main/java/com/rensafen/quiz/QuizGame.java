/*
 * Starts the game: create reads the strings of the de language into langStr, restores the unlocked
 * level, decides the daily reward from the stored day and opens the loading screen, which fills
 * the AssetManager held here. The level and the strings are ready before LoadScreen is built,
 * since the screens read them.
 */
package com.rensafen.quiz;

import com.welvito.adceldkdemo.AdsPlatformResolver;
import com.badlogic.gdx.Game;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.utils.XmlReader;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;

/**
 * The game object the platform starts: it holds the platform's services, the strings of the
 * game's language and the asset manager, and opens the loading screen.
 */
public class QuizGame extends Game {

    public GameInterface gameInterface;
    public AdsPlatformResolver adsResolver;
    public HashMap<String, String> langStr;
    public LoadScreen loadScreen;
    public boolean dailyReward;
    private AssetManager manager;

    public QuizGame(GameInterface gameInterface, AdsPlatformResolver adsResolver) {
        this.gameInterface = gameInterface;
        this.adsResolver = adsResolver;
    }

    @Override
    public void create() {
        manager = new AssetManager();
        langStr = new HashMap<String, String>();
        // Only the lang element with key de is copied; if there is none, langStr stays empty.
        for (XmlReader.Element el : new XmlReader().parse(Gdx.files.internal("strings/strings.xml")).getChildrenByName("lang")) {
            if (el.getAttribute("key").equals("de")) {
                for (XmlReader.Element e : el.getChildrenByName("string")) {
                    langStr.put(e.getAttribute("key"), e.getText());
                }
            }
        }

        Preferences prefs = Gdx.app.getPreferences("testPrefs");
        Parameters.level = prefs.getInteger("level", 1);
        // The daily reward is offered on the first start of each calendar day.
        String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
        // A missing stored day never equals today, so the very first start also gets the reward;
        // storing today at once means later starts on the same day get none.
        dailyReward = !today.equals(prefs.getString("rewardDay"));
        prefs.putString("rewardDay", today);
        prefs.flush();

        gameInterface.startNotificationService();
        loadScreen = new LoadScreen(this);
        setScreen(loadScreen);
    }

    public AssetManager getManager() {
        return manager;
    }

    @Override
    public void dispose() {
        // super.dispose hides the current screen first, so a GameScreen frees its stage before the
        // manager unloads the assets.
        super.dispose();
        manager.dispose();
    }
}
