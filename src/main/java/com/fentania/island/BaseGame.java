/*
 * Abstract libGDX game base that owns the sprite batch, the assets and the preferences store,
 * persists the sound and music flags, and tracks the sounds it starts so they can be stopped,
 * paused or resumed together. create() must run before anything uses the batch, assets or
 * preferences: it opens the preferences, starts asset loading, reads the flags and then switches
 * to the subclass's start screen. pause() and dispose() write the flags back and flush them.
 * Subclasses supply the start screen and the name-to-Sound lookup, and may override
 * loadPreferences and savePreferences to store more keys.
 */
package com.fentania.island;

import com.badlogic.gdx.Game;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.FPSLogger;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.utils.Array;
import com.fentania.island.assets.Assets;
import com.fentania.island.assets.Colors;
import com.fentania.island.screen.ScreenType;

public abstract class BaseGame extends Game implements SoundProvider {

    private static final String PREFERENCES_SOUND_ENABLED = "sound";
    private static final String PREFERENCES_MUSIC_ENABLED = "music";
    public static final float SCALE = 0.4F;
    /**
     * 1920 × 0.4 = 768 and 1080 × 0.4 = 432.
     */
    public static final int WIDTH = (int) (1920 * SCALE);
    public static final int HEIGHT = (int) (1080 * SCALE);

    private Assets assets;
    private SpriteBatch batch;
    private Preferences preferences;
    private String preferencesName;
    private boolean isSoundEnabled = true, isMusicEnabled = true;
    /**
     * Holds Sound objects, not instance IDs, compared by identity; a sound appears at most once
     * however often it is played.
     */
    private Array<Sound> activeSounds = new Array<Sound>();
    private FPSLogger logger;

    public BaseGame(String preferencesName) {
        this.preferencesName = preferencesName;
        logger = new FPSLogger();
    }

    @Override
    public void create() {
        preferences = Gdx.app.getPreferences(preferencesName);
        assets = new Assets();
        assets.startLoading();
        batch = new SpriteBatch();
        // Flags are read before the first screen is set, so that screen already sees the stored
        // sound and music settings, including any keys a subclass override adds.
        loadPreferences(preferences);
        setScreen(getStartScreen());
    }

    @Override
    public void render () {
        // The frame is cleared to white before the current screen draws.
        Gdx.gl.glClearColor(Color.WHITE.r, Color.WHITE.g, Color.WHITE.b, Color.WHITE.a);
        Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);
        // The tint is reset each frame before the screen renders, so screens drawing through this
        // batch start with it unless they change it.
        batch.setColor(Colors.WOOD_BROWN);
        super.render();

        if (shouldLog()) {
            logger.log();
        }
    }

    @Override
    public void pause() {
        super.pause();
        // Flushing here keeps the flags if the process is ended while paused.
        savePreferences(preferences);
        preferences.flush();
    }

    @Override
    public void dispose() {
        super.dispose();
        // Game.dispose only hides the current screen, so it is disposed explicitly here.
        if (screen != null) {
            screen.dispose();
        }
        batch.dispose();
        assets.dispose();
        System.out.println("Disposed:" + assets);
        // getAssets returns null after this point.
        assets = null;
        // Saving needs only the flag fields, so it can follow freeing the graphics resources.
        savePreferences(preferences);
        preferences.flush();
    }

    public Assets getAssets() {
        return assets;
    }

    public void setScreen(ScreenType screenType) {
        setScreen(screenType.getScreen());
    }

    public void loadPreferences(Preferences preferences) {
        isSoundEnabled = preferences.getBoolean(PREFERENCES_SOUND_ENABLED, true);
        isMusicEnabled = preferences.getBoolean(PREFERENCES_MUSIC_ENABLED, true);
    }

    public void savePreferences(Preferences preferences) {
        preferences.putBoolean(PREFERENCES_SOUND_ENABLED, isSoundEnabled);
        preferences.putBoolean(PREFERENCES_MUSIC_ENABLED, isMusicEnabled);
    }

    public SpriteBatch getBatch() {
        return batch;
    }

    public long playSound(String name, boolean loop, float volume) {
        return playSound(getSound(name), loop, volume);
    }

    public long playSound(String name, boolean loop) {
        return playSound(getSound(name), loop);
    }

    public long playSound(Sound sound, boolean loop) {
        return playSound(sound, loop, 0.75F);
    }

    /**
     * When sound is disabled nothing is registered and -1 is returned. Otherwise the sound is
     * added once to activeSounds and the new instance ID from loop or play is returned.
     */
    public long playSound(Sound sound, boolean loop, float volume) {
        long soundID = -1;
        if (isSoundEnabled) {
            if (!activeSounds.contains(sound, true)) {
                activeSounds.add(sound);
            }
            soundID = loop ? sound.loop(volume) : sound.play(volume);
        }
        return soundID;
    }

    //Stop a sound and remove it from active sounds
    public void stopSound(Sound sound, long soundId) {
        // Stops every instance of this sound, since soundId is not used, and drops it from the
        // tracked set.
        sound.stop();
        activeSounds.removeValue(sound, true);
    }

    public void stopSound(String sound, long soundId) {
        // Stops only the given instance and leaves activeSounds unchanged, so the sound is still
        // paused, resumed or stopped with the others later.
        getAssets().getSound(sound).stop(soundId);
    }

    //Stop all sounds and clear active sounds
    public void stopAllSounds() {
        for (Sound sound : activeSounds) {
            sound.stop();
        }
        activeSounds.clear();
    }

    public void pauseAllSounds() {
        for (Sound sound : activeSounds) {
            sound.pause();
        }
    }

    /**
     * Pausing always applies, but resuming happens only while sound is enabled.
     */
    public void resumeAllSounds() {
        if (isSoundEnabled) {
            for (Sound sound : activeSounds) {
                sound.resume();
            }
        }
    }

    public void setIsSoundEnabled(boolean val) {
        isSoundEnabled = val;
        // Disabling stops and forgets every tracked sound, so a later resumeAllSounds has nothing
        // to restart.
        if (!val) {
            stopAllSounds();
        }
    }

    public boolean isSoundEnabled() {
        return isSoundEnabled;
    }

    public boolean isMusicEnabled() {
        return isMusicEnabled;
    }

    public void setIsMusicEnabled(boolean val) {
        // Only stored and persisted; nothing here plays or stops music.
        isMusicEnabled = val;
    }

    public abstract ScreenType getStartScreen();

    /**
     * Subclasses return true to have render() pass every frame to the FPS logger.
     */
    public boolean shouldLog() {
        return false;
    }

}
