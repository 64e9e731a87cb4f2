/*
 * Loads a ShaderProgram for a libGDX AssetManager from two files that share a base name, one with
 * a vertex extension and one with a fragment extension. Loading runs synchronously, and no other
 * assets are requested first.
 */
package com.fentania.island.util;

import com.badlogic.gdx.assets.AssetDescriptor;
import com.badlogic.gdx.assets.AssetLoaderParameters;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.assets.loaders.FileHandleResolver;
import com.badlogic.gdx.assets.loaders.SynchronousAssetLoader;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.glutils.ShaderProgram;
import com.badlogic.gdx.utils.Array;

public class ShaderProgramLoader extends SynchronousAssetLoader<ShaderProgram, AssetLoaderParameters<ShaderProgram>> {

    private static final String VERTEX_SHADER_EXTENSION = ".vsh";
    private static final String FRAGMENT_SHADER_EXTENSION = ".fsh";

    public ShaderProgramLoader(FileHandleResolver resolver) {
        super(resolver);
    }

    @Override
    public ShaderProgram load(AssetManager assetManager, String fileName, FileHandle file, AssetLoaderParameters<ShaderProgram> parameter) {
        // The asset name is a base path without extension: for "water", the files resolved are
        // "water.vsh" and "water.fsh".
        ShaderProgram program = new ShaderProgram(resolve(fileName + VERTEX_SHADER_EXTENSION), resolve(fileName + FRAGMENT_SHADER_EXTENSION));
        if (!program.isCompiled()) {
            // A failed compile throws with the shader log, so the manager never receives an
            // unusable program.
            throw new IllegalStateException("Log: " + program.getLog());
        }
        return program;
    }

    @Override
    public Array<AssetDescriptor> getDependencies(String fileName, FileHandle file, AssetLoaderParameters<ShaderProgram> parameter) {
        // Null signals that no dependencies need loading.
        return null;
    }
}
