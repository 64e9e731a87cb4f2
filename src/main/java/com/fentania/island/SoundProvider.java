/*
 * Resolves a Sound by name, as BaseGame's name-based playSound overloads require.
 */
package com.fentania.island;

import com.badlogic.gdx.audio.Sound;

public interface SoundProvider {

    Sound getSound(String name);

}
