/*
 * Checks the game's services from the title screen and from a running world: the sound toggle and
 * its stored preference, when ads are tried, the no-ads purchase and its restore through the
 * harness's PURCHASES object, and that achievements and the store URL are null on the desktop
 * backend. Tests change static GdxGame flags (hasAds, didJustShowAd) and the sound setting, and
 * each puts them back in finally so later tests see the values they started with. The size of
 * PLAYED is compared before and after a title menu is rebuilt to tell whether clicks made a sound.
 */
package com.fentania.island;

import com.badlogic.gdx.Application;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Preferences;
import com.fentania.island.game.GameWorld;
import com.fentania.island.screen.menu.MenuInfo;
import com.fentania.island.screen.menu.MenuMain;
import org.junit.Test;

import java.lang.reflect.Field;

import static com.fentania.island.GameHarness.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

public class ServicesTest {

    private static final String ADS_WORLD = "tA_ads_world";

    @Test
    public void theSoundIconMutesClicksAndThePreferenceKeepsIt() throws Exception {
        final GdxGame game = game();
        toTitle();
        // Sound is switched on and the title is rebuilt, so the icon clicked below is the
        // volume-on one.
        gl(() -> game.setIsSoundEnabled(true));
        reenterTitle();
        try {
            clickIcon("ic_volume.on");
            assertFalse(gl(game::isSoundEnabled));
            assertNotNull("the icon shows sound off", icon("ic_volume.off"));
            // reenterTitle clicks two buttons; with sound off, PLAYED must not grow.
            int played = PLAYED.size;
            reenterTitle();
            assertEquals("muted clicks play nothing", played, PLAYED.size);

            gl(game::pause);
            // game.pause is expected to write the preference. The default of true makes a missing
            // key fail the check.
            assertFalse("pausing writes the preference", gl(() -> prefs().getBoolean("sound", true)));
            // The flag is set to true and then loaded, so only the stored value can turn it back
            // to false.
            gl(() -> {
                game.setIsSoundEnabled(true);
                game.loadPreferences(prefs());
            });
            assertFalse("loading reads it back", gl(game::isSoundEnabled));

            clickIcon("ic_volume.off");
            assertTrue(gl(game::isSoundEnabled));
            played = PLAYED.size;
            reenterTitle();
            assertTrue("clicks sound again", PLAYED.size > played);
        } finally {
            // Leaves sound on and stored for later tests. The default of false in the check below
            // makes a missing key fail.
            toTitle();
            gl(() -> game.setIsSoundEnabled(true));
            gl(game::pause);
        }
        assertTrue(gl(() -> prefs().getBoolean("sound", false)));
    }

    @Test
    public void adsAreTriedOnlyAfterThreeMinutesOfPlayAndAMissingAdKeepsTheWorldRunning() throws Exception {
        final GdxGame game = game();
        // adTime is a private static field, hence setAccessible and the null target passed to
        // setFloat.
        final Field adTime = GdxGame.class.getDeclaredField("adTime");
        adTime.setAccessible(true);
        final boolean hadAds = GdxGame.hasAds;
        createWorld(ADS_WORLD);
        try {
            final GameWorld world = play(ADS_WORLD);
            assertFalse(gl(() -> {
                GdxGame.hasAds = true;
                adTime.setFloat(null, 0f);
                // 179.5 s of play, half a second short of the 180 s the test expects before an ad
                // is tried.
                GdxGame.updateAdTime(179.5f);
                // Only a real attempt changes the flag, so true here means "not tried yet".
                GdxGame.didJustShowAd = true;
                return game.tryShowAd(world);
            }));
            assertTrue("no ad is tried before 180 s", gl(() -> GdxGame.didJustShowAd));
            // Each poll calls tryShowAd while the world keeps running. Once the time played passes
            // 180 s, a real attempt clears didJustShowAd and the wait ends.
            waitFor("half a second more of play to allow an ad", 10, () -> {
                assertFalse("the stand-in shows no ad", game.tryShowAd(world));
                return !GdxGame.didJustShowAd;
            });
            // The world must not be left paused when no ad was shown.
            assertFalse("the world goes on", gl(world::isPaused));
        } finally {
            // Puts the static flags back so later tests start with the values found at the
            // beginning.
            gl(() -> {
                GdxGame.didJustShowAd = false;
                GdxGame.hasAds = hadAds;
            });
            deleteWorld(ADS_WORLD);
        }
    }

    @Test
    public void theNoAdsPurchaseAndItsRestoreGoThroughTheBillingService() throws Exception {
        game();
        final boolean hadAds = GdxGame.hasAds;
        toTitle();
        try {
            gl(() -> GdxGame.hasAds = true);
            reenterTitle(); // the title lays the no-ads icon out only while ads are on
            clickIcon("ic_noads");
            // An unpaid purchase must leave both the ads and the no-ads icon in place.
            assertTrue("an unpaid purchase keeps the ads", gl(() -> GdxGame.hasAds));
            assertNotNull("and the icon", icon("ic_noads"));

            PURCHASES.setPaid(true);
            clickIcon("ic_noads");
            assertFalse("a paid purchase removes the ads", gl(() -> GdxGame.hasAds));
            assertNull("and hides the icon", icon("ic_noads"));

            // Ads are switched on again so the restore has something to remove.
            gl(() -> GdxGame.hasAds = true);
            clickIcon("ic_info");
            waitForMenu(MenuInfo.class, 10);
            clickIcon("ic_restore");
            assertFalse("the restore finds the purchase", gl(() -> GdxGame.hasAds));
            assertNull("and hides the restore icon", icon("ic_restore"));
            click("Back");
            waitForMenu(MenuMain.class, 10);
        } finally {
            toTitle();
            PURCHASES.setPaid(false);
            gl(() -> GdxGame.hasAds = hadAds);
        }
    }

    @Test
    public void achievementsAndTheStoreLinkAreEmptyOnTheDesktop() throws Exception {
        game();
        assertEquals(Application.ApplicationType.Desktop, Gdx.app.getType());
        // Steps through every code from LEADERBOARD_HIGH_SCORES to ACHIEVEMENT_BIG_LEAP, which
        // relies on the codes in between being consecutive ints.
        for (int code = Achievements.LEADERBOARD_HIGH_SCORES; code <= Achievements.ACHIEVEMENT_BIG_LEAP; code++) {
            assertNull("code " + code, Achievements.getAchievement(code));
        }
        assertNull(Achievements.getStoreUrl());
    }

    private static Preferences prefs() {
        return Gdx.app.getPreferences("ISLAND_PREFERENCES");
    }

    /**
     * Leaves the title through the info icon and comes back, so the title menu is built again.
     */
    private static void reenterTitle() throws Exception {
        // Leaving to the info menu and pressing Back rebuilds the title menu, which is how the
        // tests apply new settings to it.
        clickIcon("ic_info");
        waitForMenu(MenuInfo.class, 10);
        click("Back");
        waitForMenu(MenuMain.class, 10);
    }
}
