package com.Jalvodex.adivifruta_into;

import com.welvito.adceldkdemo.StandInAdsPlatform;
import com.badlogic.gdx.Files;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.backends.lwjgl3.Lwjgl3Application;
import com.badlogic.gdx.backends.lwjgl3.Lwjgl3ApplicationConfiguration;

import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Collections;

/**
 * Starts the game in a desktop window, with the game's asset folder as working directory, and
 * serves the calls the game makes into the platform.
 */
public class DesktopLauncher implements GameInterface {

    public static void main(String[] args) {
        Lwjgl3ApplicationConfiguration config = new Lwjgl3ApplicationConfiguration();
        config.setTitle("Adivina la fruta");
        // Portrait at 9:16, as on a phone; fonts and buttons are sized from this width.
        config.setWindowedMode(540, 960);
        DesktopLauncher launcher = new DesktopLauncher();
        // Each game keeps its preferences apart, as each app does on a phone.
        config.setPreferencesConfig(".prefs/" + launcher.getPackageNameLibgdx(), Files.FileType.External);
        new Lwjgl3Application(new QuizGame(launcher, new StandInAdsPlatform()), config);
    }

    /**
     * Stand-in for the phone's share sheet: it says what it would share.
     */
    @Override
    public void repost(int index) {
        Gdx.app.log("Share", "Would share " + Gdx.files.external(ScreenshotFactory.FILE_NAME).file().getAbsolutePath()
                + " with https://play.google.com/store/apps/details?id=" + getPackageNameLibgdx());
    }

    @Override
    public boolean isNetworkOnline() {
        try {
            // Any interface that is up and not loopback counts as online, even when it has no
            // route to the internet.
            for (NetworkInterface networkInterface : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                if (networkInterface.isUp() && !networkInterface.isLoopback()) return true;
            }
        } catch (SocketException e) {
            // When the interfaces cannot be listed, the game is treated as offline.
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Stand-in: the desktop has no notification service.
     */
    @Override
    public void startNotificationService() {
        Gdx.app.log("Notifications", "No notification service on the desktop");
    }

    @Override
    public void videoIsNotLoad() {
        Gdx.app.log("Video", "No video is loaded, try again later");
    }

    @Override
    public String getPackageNameLibgdx() {
        // This name keys the desktop preferences folder as well as the store link in repost.
        return "com.Jalvodex.adivifruta_into";
    }

    /**
     * The desktop has no storage permission to ask for.
     */
    @Override
    public void verifyStoragePermissions() {
    }

    @Override
    public boolean checkPermission() {
        // Always granted, as the desktop asks for no permission.
        return true;
    }
}
