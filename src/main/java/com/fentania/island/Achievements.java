/*
 * Maps the game's integer codes for the leaderboard and achievements to the ID string each
 * platform uses, and holds one store URL per platform. The static initializer fills all tables
 * once when the class loads, and both lookups pick a table by Gdx.app.getType() at call time. Only
 * iOS, Android and Desktop get an achievement table, so getAchievement must only be called on
 * those application types; Desktop's table is empty.
 */
package com.fentania.island;

import com.badlogic.gdx.Application.ApplicationType;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.utils.IntMap;
import com.badlogic.gdx.utils.ObjectMap;

public class Achievements {

    /**
     * Code 0 is the leaderboard and codes 1 to 10 are achievements; all share one IntMap key space
     * per platform, so any new code must not reuse an existing number.
     */
    public static final int LEADERBOARD_HIGH_SCORES = 0;

    public static final int ACHIEVEMENT_POINTS_10 = 1;
    public static final int ACHIEVEMENT_POINTS_25 = 2;
    public static final int ACHIEVEMENT_POINTS_50 = 3;
    public static final int ACHIEVEMENT_POINTS_75 = 4;
    public static final int ACHIEVEMENT_POINTS_100 = 5;
    public static final int ACHIEVEMENT_POINTS_150 = 6;
    public static final int ACHIEVEMENT_CHARACTERS_5 = 7;
    public static final int ACHIEVEMENT_CHARACTERS_10 = 8;
    public static final int ACHIEVEMENT_CHARACTERS_15 = 9;
    public static final int ACHIEVEMENT_BIG_LEAP = 10;

    /**
     * Outer key is the running application type; inner key is one of the integer codes above.
     */
    private static final ObjectMap<ApplicationType, IntMap<String>> achievements;
    private static final ObjectMap<ApplicationType, String> storeLinks;

    static {
        achievements = new ObjectMap<ApplicationType, IntMap<String>>();

        storeLinks = new ObjectMap<ApplicationType, String>();

        final IntMap<String> android = new IntMap<String>();
        final IntMap<String> ios = new IntMap<String>();
        // Desktop is never filled, so it is registered only so the outer lookup finds a table and
        // each code then yields null.
        final IntMap<String> desktop = new IntMap<String>();

        //Mobile achievement ids
        ios.put(LEADERBOARD_HIGH_SCORES, "com.fentania.jumper.gamecenter.highscores");
        android.put(LEADERBOARD_HIGH_SCORES, "PLAY_GAMES_LEADERBOARD_ID");

        ios.put(ACHIEVEMENT_POINTS_10, "com.fentania.gamecenter.achievement.points10");
        ios.put(ACHIEVEMENT_POINTS_25, "com.fentania.gamecenter.achievement.points25");
        ios.put(ACHIEVEMENT_POINTS_50, "com.fentania.gamecenter.achievement.points50");
        ios.put(ACHIEVEMENT_POINTS_75, "com.fentania.gamecenter.achievement.points75");
        ios.put(ACHIEVEMENT_POINTS_100, "com.fentania.gamecenter.achievement.points100");
        ios.put(ACHIEVEMENT_POINTS_150, "com.fentania.gamecenter.achievement.points150");
        ios.put(ACHIEVEMENT_CHARACTERS_5, "com.fentania.gamecenter.achievement.characters5");
        ios.put(ACHIEVEMENT_CHARACTERS_10, "com.fentania.gamecenter.achievement.characters10");
        ios.put(ACHIEVEMENT_CHARACTERS_15, "com.fentania.gamecenter.achievement.characters15");
        ios.put(ACHIEVEMENT_BIG_LEAP, "com.fentania.gamecenter.achievement.bigleap");

        android.put(ACHIEVEMENT_POINTS_10, "PLAY_GAMES_ACHIEVEMENT_ID_1");
        android.put(ACHIEVEMENT_POINTS_25, "PLAY_GAMES_ACHIEVEMENT_ID_2");
        android.put(ACHIEVEMENT_POINTS_50, "PLAY_GAMES_ACHIEVEMENT_ID_3");
        android.put(ACHIEVEMENT_POINTS_75, "PLAY_GAMES_ACHIEVEMENT_ID_4");
        android.put(ACHIEVEMENT_POINTS_100, "PLAY_GAMES_ACHIEVEMENT_ID_5");
        android.put(ACHIEVEMENT_POINTS_150, "PLAY_GAMES_ACHIEVEMENT_ID_6");
        android.put(ACHIEVEMENT_CHARACTERS_5, "PLAY_GAMES_ACHIEVEMENT_ID_7");
        android.put(ACHIEVEMENT_CHARACTERS_10, "PLAY_GAMES_ACHIEVEMENT_ID_8");
        android.put(ACHIEVEMENT_CHARACTERS_15, "PLAY_GAMES_ACHIEVEMENT_ID_9");
        android.put(ACHIEVEMENT_BIG_LEAP, "PLAY_GAMES_ACHIEVEMENT_ID_10");

        //Store url links
        storeLinks.put(ApplicationType.iOS, "itms-apps://itunes.apple.com/app/id1133290337");
        storeLinks.put(ApplicationType.Android, "play.google.com/store/apps/details?id=com.fentania.jumper");

        // Tables are registered after being filled; every code from 0 to 10 is present for iOS and
        // Android.
        achievements.put(ApplicationType.iOS, ios);
        achievements.put(ApplicationType.Android, android);
        achievements.put(ApplicationType.Desktop, desktop);
    }

    /**
     * Two lookups: the platform table, then the code within it. On Android, code 1 gives
     * "PLAY_GAMES_ACHIEVEMENT_ID_1"; on Desktop every code gives null, as does any code the table
     * lacks.
     */
    public static String getAchievement(int code) {
        return achievements.get(Gdx.app.getType()).get(code);
    }

    /**
     * Only iOS and Android have links, so Desktop and other types get null.
     */
    public static String getStoreUrl() {
        return storeLinks.get(Gdx.app.getType());
    }

}
