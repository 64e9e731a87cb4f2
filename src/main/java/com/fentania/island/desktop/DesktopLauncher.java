/*
 * Chooses between two desktop applications from the command-line arguments. The map viewer gets
 * its own small window settings. The game first registers the desktop purchase manager and then
 * runs with the desktop action resolver in the window that gameConfiguration builds.
 */
package com.fentania.island.desktop;

import com.badlogic.gdx.backends.lwjgl3.Lwjgl3Application;
import com.badlogic.gdx.backends.lwjgl3.Lwjgl3ApplicationConfiguration;
import com.badlogic.gdx.pay.PurchaseSystem;
import com.fentania.island.BaseGame;
import com.fentania.island.GdxGame;
import com.fentania.island.util.TestNoise;

/**
 * Starts the game in a desktop window. The argument "noise" starts the island map viewer instead.
 */
public class DesktopLauncher {

    public static void main(String[] args) {
        // Only an exact, case-sensitive "noise" as the first argument selects the viewer; any
        // other argument, or none, starts the game.
        if (args.length > 0 && args[0].equals("noise")) {
            Lwjgl3ApplicationConfiguration config = new Lwjgl3ApplicationConfiguration();
            config.setTitle("Island noise");
            config.setWindowedMode(512, 512);
            new Lwjgl3Application(new TestNoise(), config);
        } else {
            // The Lwjgl3Application constructor runs the game loop and returns only when the
            // window closes, so the purchase manager has to be registered before it.
            PurchaseSystem.setManager(new DesktopPurchaseManager());
            new Lwjgl3Application(new GdxGame(new DesktopActionResolver()), gameConfiguration());
        }
    }

    /**
     * The game's window, at the 60 frames a second that the game's per-frame animations are
     * written for.
     */
    public static Lwjgl3ApplicationConfiguration gameConfiguration() {
        Lwjgl3ApplicationConfiguration config = new Lwjgl3ApplicationConfiguration();
        config.setTitle("Island");
        config.setWindowedMode(BaseGame.WIDTH, BaseGame.HEIGHT);
        config.setForegroundFPS(60);
        return config;
    }

}
