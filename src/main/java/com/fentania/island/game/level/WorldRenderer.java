/*
 * Renders a GameWorld's current level as a stage actor in two offscreen passes and one composite.
 * Each draw clamps the camera to the level and finds the visible tile range. It draws light
 * sprites into lightingBuffer, and tiles, creatures, depth-sorted layerables, particles and level
 * UI into worldBuffer. It then draws worldBuffer to the screen through a shader that multiplies it
 * by ambient light plus the lightmap and blends in a vignette. act updates what draw reads: camera
 * follow, zoom easing, screen shake, the light pulse and the vignette actor's color. sizeChanged
 * creates the framebuffers and viewports, so it must run before the first draw.
 */
package com.fentania.island.game.level;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.ai.pfa.Connection;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.ParticleEffectPool;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.graphics.glutils.FrameBuffer;
import com.badlogic.gdx.graphics.glutils.ShaderProgram;
import com.badlogic.gdx.graphics.glutils.ShapeRenderer;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.math.Vector3;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.utils.Array;
import com.fentania.island.GdxGame;
import com.fentania.island.assets.Assets;
import com.fentania.island.game.Chunk;
import com.fentania.island.game.GameWorld;
import com.fentania.island.game.Level;
import com.fentania.island.game.level.object.Creature;
import com.fentania.island.game.level.object.GameObject;
import com.fentania.island.game.level.object.ai.Node;
import com.fentania.island.game.level.tile.Tile;
import com.fentania.island.game.level.tile.TileObject;
import com.fentania.island.game.level.tile.Tiles;
import com.fentania.island.screen.PlayScreen;
import com.fentania.island.screen.ui.Pair;

import java.util.Comparator;

public class WorldRenderer extends Actor {
    /**
     * Starting zoom, restored by sizeChanged; MIN_ZOOM and MAX_ZOOM bound targetZoom only when it
     * changes through zoomCamera.
     */
    public static final float DEFAULT_ZOOM = 0.3F;
    public static final float MAX_ZOOM = 0.55F;
    public static final float MIN_ZOOM = 0.1F;
    public static final float MIN_LIGHT_VALUE = 0.12F;

    private static boolean DRAW_DEBUG = false;

    private static final float MIN_VIGNETTE_INNER_RADIUS = -0.5F;
    private static final float MAX_VIGNETTE_INNER_RADIUS = 0.4F;
    private static final float MAX_VIGNETTE_INTENSITY = 0.875F;
    private static final float MIN_VIGNETTE_INTENSITY = 0.7F;
    /**
     * Passes vertex color and texture coordinates through and projects positions with u_projTrans;
     * alpha is scaled by 255/254 so the batch's packed vertex alpha can still reach 1.0.
     */
    private static final String vertexShader = "attribute vec3 a_position;\n" +
            "attribute vec4 a_color;\n" +
            "attribute vec2 a_texCoord0;\n" +
            "uniform mat4 u_projTrans;\n" +
            "varying vec4 v_color;\n" +
            "varying vec2 v_texCoords;\n" +
            "varying vec3 u_distort;\n" +
            "void main()\n" +
            "{\n" +
            "   v_color = a_color;\n" +
            "   v_color.a = v_color.a * (255.0/254.0);\n" +
            "   v_texCoords = a_texCoord0;\n" +
            "   gl_Position =  u_projTrans * vec4(a_position, 1.0);\n" +
            "}\n";
    private static final String fragmentShader = "#ifdef GL_ES\n" +
            "#define LOWP lowp\n" +
            "precision mediump float;\n" +
            "#else\n" +
            "#define LOWP \n" +
            "#endif\n" +
            "varying LOWP vec4 v_color;\n" +
            "varying vec2 v_texCoords;\n" +
            "uniform sampler2D u_lightmap;\n" +
            "uniform sampler2D u_texture;\n" +
            "uniform vec2 resolution;\n" +
            "uniform LOWP vec4 ambient_color;" +
            "void main()\n" +
            "{\n" +
            "  vec4 diffuseColor = texture2D(u_texture, v_texCoords);\n" +
            "  vec2 lightCoord = (gl_FragCoord.xy / resolution.xy);\n" +
            "  vec4 light = texture2D(u_lightmap, lightCoord);" +
            "    vec3 ambient = ambient_color.rgb * ambient_color.a;" +
            "  vec3 intensity = ambient + light.rgb;" +
            "  vec3 finalColor = diffuseColor.rgb * intensity;" +
            "  gl_FragColor = v_color * vec4(finalColor, diffuseColor.a);\n" +
            "}";

    private static final String ambientShader = "#ifdef GL_ES\n" +
            "#define LOWP lowp\n" +
            "precision mediump float;\n" +
            "#else\n" +
            "#define LOWP \n" +
            "#endif\n" +
            "varying LOWP vec4 v_color;\n" +
            "varying vec2 v_texCoords;\n" +
            "uniform sampler2D u_texture;\n" +
            "uniform LOWP vec4 ambient_color;" +
            "void main()\n" +
            "{\n" +
            "  vec4 diffuseColor = texture2D(u_texture, v_texCoords);\n" +
            "  vec3 ambient = ambient_color.rgb * ambient_color.a;" +
            "  vec3 finalColor = v_color.rgb * diffuseColor.rgb * ambient;" +
            "  gl_FragColor = vec4(diffuseColor.rgb * ambient, diffuseColor.a);\n" +
            "}";

    /**
     * Composite shader: it samples the world image and reads the lightmap at the same screen
     * position (gl_FragCoord over u_resolution). It lights the pixel by ambient plus light color,
     * then mixes toward u_vignetteColor by smoothstep of the distance from the screen center. With
     * inner 0.3 and outer 1.1 as set in draw, a corner at distance about 0.707 gives t =
     * (0.707-0.3)/0.8 ≈ 0.51 and smoothstep ≈ 0.51, times u_intensity; the center gets no
     * vignette.
     */
    private static final String mapShader = "#ifdef GL_ES\n" +
            "#define LOWP lowp\n" +
            "precision mediump float;\n" +
            "#else\n" +
            "#define LOWP \n" +
            "#endif\n" +
            "varying LOWP vec4 v_color;\n" +
            "varying vec2 v_texCoords;\n" +
            "uniform sampler2D u_texture;\n" +
            "uniform sampler2D u_lightmap;" +
            "uniform LOWP vec4 ambientColor;" +
            "uniform vec3 u_vignetteColor;" +
            "uniform vec2 u_resolution;" +
            "uniform float u_outerRadius;" +
            "uniform float u_innerRadius;" +
            "uniform float u_intensity;" +
            "void main()\n" +
            "{\n" +
            "  vec4 diffuseColor = texture2D(u_texture, v_texCoords);" +
            "  vec2 lightCoord = gl_FragCoord.xy / u_resolution.xy;\n" +
            "  vec4 lightColor = texture2D(u_lightmap, lightCoord);" +
            "  vec2 relativePosition = (gl_FragCoord.xy / u_resolution) - .5;" +
            "  float len = length(relativePosition);" +
            "  float vignette = smoothstep(u_innerRadius, u_outerRadius, len) * u_intensity;" +
            "  vec3 ambient = ambientColor.rgb * ambientColor.a;" +
            "  vec3 intensity = ambient + lightColor.rgb;" +
            "  vec3 finalColor = diffuseColor.rgb * intensity;" +
            "  finalColor = mix(finalColor, u_vignetteColor, vignette);" +
            "  gl_FragColor = v_color * vec4(finalColor, diffuseColor.a);" +
            "}";

    private float lightWaveTime;
    private float lightWaveMod;
    /**
     * Ambient level in 0..1: draw passes it as the ambient strength, and renderLight scales each
     * light's alpha by 1 - lightValue. At 1 the scene is fully lit and lights add nothing; at 0
     * only lights show.
     */
    private float lightValue = 1.0F;
    private float lightWaveSize = 0.25F;
    /**
     * Shake state: doScreenShake jitters the camera by up to screenShakeAmount while
     * screenShakeTime, reset to 0 by shakeScreen, is below screenShakeDuration.
     */
    private float screenShakeAmount = 0.0F;
    private float screenShakeTime = 0.0F;
    private float screenShakeDuration = 0.0F;
    private boolean isShakingScreen = false;

    /**
     * Both are created in sizeChanged at the actor's pixel size; mapShader reads the lightmap by
     * screen position, so its size must match the area the composite covers.
     */
    private FrameBuffer worldBuffer;
    private FrameBuffer lightingBuffer;
    private GameWorld world;
    private GameObject target;
    private PlayScreen screen;
    private OrthographicCamera camera;
    /**
     * Y-down camera measuring the screen in tile-pixel units, used only to draw the worldBuffer
     * texture across the whole viewport.
     */
    private OrthographicCamera bufferCamera;
    private int[][] visibleChunks;
    private TextureRegion backgroundDrawable;
    private ShaderProgram defaultShader;
    /**
     * Color the vignette returns to after each pulse; its alpha is the vignette strength, and the
     * default CLEAR has alpha 0, so no vignette shows until a pulse changes the actor's color.
     */
    private Color vignetteColor = Color.CLEAR;
    private float vignetteIntensity = 0.0F;

    private final Runnable HIDE_VIGNETTE = new Runnable() {
        @Override
        public void run() {
            vignetteIntensity = 0.0F;
        }
    };

    private final Runnable SHOW_VIGNETTE = new Runnable() {
        @Override
        public void run() {
            vignetteIntensity = 1.0F;
        }
    };

    /**
     * Orders layerables by descending getLayerableY, so ones with a larger y draw first and lower
     * ones cover them; equal values compare as 0.
     */
    private final Comparator<Layerable> layerableSorter = new Comparator<Layerable>() {
        @Override
        public int compare(Layerable l1, Layerable l2) {
            if (l2.getLayerableY() < l1.getLayerableY()) {
                return -1;
            }

            if (l2.getLayerableY() > l1.getLayerableY()) {
                return 1;
            }

            return 0;
        }
    };

    private ShaderProgram lightShader;
    private TextureRegion lightRegion;
    /**
     * Scratch bounds shared by the render passes: calculateRenderTileBounds fills the tile pair in
     * world tiles, and calculateRenderChunkBounds reads it to fill the chunk pair in local tiles,
     * so the former must run first.
     */
    private Pair renderTileStart;
    private Pair renderTileEnd;
    private Pair renderChunkStart;
    private Pair renderChunkEnd;
    private Vector3 targetPos;
    /**
     * Per-row scratch list in renderLevel, cleared after each row is drawn.
     */
    private Array<Layerable> renderObjects;
    private ShapeRenderer debugRenderer;
    private Vector2 screenShakeValue;
    /**
     * Its color is the vignette's color and strength; this class never adds it to a stage, so act
     * ticks its color actions itself.
     */
    private Actor vignetteActor;
    private float targetZoom;

    /**
     * Builds the cameras, loads the background and light regions and compiles the composite
     * shader; framebuffers and viewports are left to sizeChanged.
     */
    public WorldRenderer(final PlayScreen screen) {
        super();

        this.screen = screen;

        //Initialize the camera and buffer camera
        camera = new OrthographicCamera();
        bufferCamera = new OrthographicCamera();

        //Initialize the visible chunks array
        visibleChunks = new int[9][2];

        //Load any drawables
        Assets assets = GdxGame.getInstance().getAssets();
        backgroundDrawable = assets.getAsset("tile_dirt");

        //Load the default shader
        ShaderProgram.pedantic = false;
        // With pedantic off, libGDX ignores uniforms the compiled shader does not contain instead
        // of throwing.
        defaultShader = SpriteBatch.createDefaultShader();

        //Load any shaders
        lightRegion = assets.getAsset("light");
        lightShader = new ShaderProgram(vertexShader, mapShader);

        // A failed compile throws with the driver's log, so a bad shader stops construction
        // instead of rendering nothing.
        if(!lightShader.isCompiled()) {
            throw new IllegalStateException(lightShader.getLog());
        }

        //Initialize other stuff
        renderTileStart = new Pair();
        renderTileEnd = new Pair();
        renderChunkStart = new Pair();
        renderChunkEnd = new Pair();
        targetPos = new Vector3();
        renderObjects = new Array<Layerable>();
        debugRenderer = new ShapeRenderer();
        debugRenderer.setAutoShapeType(true);
        screenShakeValue = new Vector2();

        vignetteActor = new Actor();
        vignetteActor.setColor(vignetteColor);

        //Set the initial zoom
        targetZoom = DEFAULT_ZOOM;
    }

    @Override
    public void act(float delta) {
        super.act(delta);

        //Calculate the light wave
        lightWaveTime += 5.0F * delta;
        // The pulse offset swings between -0.25 and 0.25; at 5 radians per second one full cycle
        // takes 2π/5 ≈ 1.26 s.
        lightWaveMod = (lightWaveSize * MathUtils.sin(lightWaveTime));

        //Zoom the camera
        if(Gdx.input.isKeyPressed(Input.Keys.MINUS)) {
            // Each held frame scales targetZoom by 1.05 (MINUS zooms out, EQUALS zooms in); unlike
            // zoomCamera, these steps apply no MIN_ZOOM/MAX_ZOOM clamp.
            targetZoom *= 1.05F;
        }

        if(Gdx.input.isKeyPressed(Input.Keys.EQUALS)) {
            targetZoom /= 1.05F;
        }

        //Update the light value
        if(Gdx.input.isKeyPressed(Input.Keys.NUM_9)) {
            // Each held frame moves the light level by 0.005; further down, act clamps lightValue
            // to 0..1, which also bounds values given to setLightValue.
            lightValue -= 0.005F;
        }

        if(Gdx.input.isKeyPressed(Input.Keys.NUM_0)) {
            lightValue += 0.005F;
        }

        if(Gdx.input.isKeyJustPressed(Input.Keys.NUM_8)) {
            DRAW_DEBUG = true;
        }

        //Set the target
        if(target != null) {
            // The camera moves halfway to the target each act, so a 10-unit gap shrinks to 5, then
            // 2.5. After this follow, act adds the shake offset, acts the level UI and the
            // vignette actor, and eases camera.zoom toward targetZoom by a factor of delta·10,
            // about a sixth of the gap per frame at 60 fps.
            targetPos.set(target.getX(), target.getY(), 0.0F);
            camera.position.lerp(targetPos, 0.5F);
        }

        //Clamp the light value
        lightValue = MathUtils.clamp(lightValue, 0.0F, 1.0F);

        //Act UI
        screen.getLevelUI().act(delta);

        //Screen shake
        doScreenShake(delta);

        //Vignette actor
        vignetteActor.act(delta);

        //Zoom the camera
        camera.zoom = MathUtils.lerp(camera.zoom, targetZoom, delta * 10.0F);
    }

    /**
     * Adds one random offset in [-amount, amount] to both camera axes each act, so the jitter runs
     * along the diagonal, and the next follow step pulls the camera back. Time advances after the
     * check, so a zero duration ends the shake on its first call without any offset.
     */
    private void doScreenShake(float delta) {
        if(isShakingScreen) {
            if(screenShakeTime < screenShakeDuration) {
                float val = MathUtils.random(-screenShakeAmount, screenShakeAmount);
                camera.position.x += val;
                camera.position.y += val;
            }

            else {
                isShakingScreen = false;
            }
            screenShakeTime += delta;
        }
    }

    /**
     * Draws every light with the world camera; the result is the lightmap that the composite adds
     * to ambient light.
     */
    private void renderLightingBuffer(final Level level, final Batch batch) {
        lightingBuffer.begin();
        // Cleared to transparent black, so places no light reaches add nothing in mapShader.
        Gdx.gl.glClearColor(0.0F, 0.0F, 0.0F, 0.0F);
        Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);

        Gdx.gl.glEnable(GL20.GL_BLEND);
        // Standard alpha blending: each light sprite's alpha, set in renderLight, decides how much
        // of its color covers what is already there.
        Gdx.gl.glBlendFunc(GL20.GL_SRC_ALPHA, GL20.GL_ONE_MINUS_SRC_ALPHA);

        batch.begin();
        batch.setProjectionMatrix(camera.combined);
        camera.update();

        renderLights(batch, level);

        batch.end();
        lightingBuffer.end();
    }

    /**
     * Draws the unlit scene with the same world camera as the lighting pass, so both images line
     * up pixel for pixel.
     */
    private void renderWorldBuffer(final Level level, final Batch batch) {
        worldBuffer.begin();
        Gdx.gl.glClearColor(0.0F, 0.0F, 0.0F, 0.0F);
        Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);

        batch.begin();
        batch.setProjectionMatrix(camera.combined);
        // The background region below is stretched over the camera's zoomed visible rectangle,
        // centered on the camera, so it shows wherever no tile covers it.
        camera.update();

        //Draw the background
        batch.draw(backgroundDrawable, camera.position.x - camera.viewportWidth * camera.zoom / 2.0F,
                camera.position.y - camera.viewportHeight * camera.zoom / 2.0F,
                camera.viewportWidth * camera.zoom, camera.viewportHeight * camera.zoom);

        renderLevel(batch, level);

        batch.end();
        worldBuffer.end();
    }

    /**
     * The stage calls this with its batch already drawing, so the batch is ended to run the
     * framebuffer passes and reopened for the composite. It is left drawing with the stage camera
     * and default shader so later actors render normally.
     */
    @Override
    public void draw(Batch batch, float parentAlpha) {
        batch.end();

        if(world != null) {
            Level level = world.getCurrentLevel();

            if(level != null) {
                //Clamp the camera bounds
                clampCameraBounds(level);
                // The clamp comes before the update so camera.combined holds the clamped position
                // for both passes, and the tile bounds are then taken from that position.
                camera.update();

                //Set render tile bounds
                calculateRenderTileBounds();

                //Render the lighting buffer
                renderLightingBuffer(level, batch);

                //Render the world buffer
                renderWorldBuffer(level, batch);
            }
        }

        camera.update();
        bufferCamera.update();

        batch.begin();

        batch.setProjectionMatrix(bufferCamera.combined);
        // Setting a shader while the batch draws binds it, which the setUniform calls below need.
        batch.setShader(lightShader);
        Gdx.gl.glClearColor(0.0F, 0.0F, 0.0F, 0.0F);
        // Clears the screen's color buffer before the full-screen composite, so what earlier
        // actors drew this frame does not remain.
        Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);
        // Ambient is white with strength lightValue; the shader multiplies rgb by alpha.
        lightShader.setUniformf("ambientColor", 1.0F, 1.0F, 1.0F, lightValue);
        // The lightmap goes on texture unit 1 and the world texture on unit 0 last, since the
        // batch draws its own texture from unit 0.
        lightingBuffer.getColorBufferTexture().bind(1);
        lightShader.setUniformi("u_lightmap", 1);
        worldBuffer.getColorBufferTexture().bind(0);
        lightShader.setUniformi("u_texture", 0);
        Color vigColor = vignetteActor.getColor();
        lightShader.setUniformf("u_outerRadius", 1.1F);
        lightShader.setUniformf("u_innerRadius", 0.3F);
        lightShader.setUniformf("u_vignetteColor", vigColor.r, vigColor.g, vigColor.b);
        // The vignette actor's animated color gives the tint, and its alpha gives the vignette
        // strength.
        lightShader.setUniformf("u_intensity", vigColor.a);
        // Drawn through the y-down bufferCamera across its whole viewport, so the framebuffer
        // image lands upright over the screen.
        batch.draw(worldBuffer.getColorBufferTexture(), 0, 0, bufferCamera.viewportWidth,
                bufferCamera.viewportHeight);

        batch.end();

        //Draw debug
        if(DRAW_DEBUG) {
            if(world != null && world.getCurrentLevel() != null) {
                drawDebug(world.getCurrentLevel());
            }
        }

        batch.begin();
        batch.setProjectionMatrix(getStage().getCamera().combined);
        batch.setShader(defaultShader);
        // Resets the active texture unit to 0 after the lightmap was bound on unit 1, so later
        // texture binds target the unit the batch samples.
        Gdx.gl20.glActiveTexture(GL20.GL_TEXTURE0);
    }

    /**
     * Outlines solid tiles and solid tile objects in green within the visible range, lets each
     * game object draw its own debug shapes in cyan, and draws every pathfinding connection as a
     * line between tile centers.
     */
    private void drawDebug(Level level) {
        debugRenderer.setProjectionMatrix(camera.combined);

        debugRenderer.begin();
        debugRenderer.setColor(Color.GREEN);
        Array<Chunk> activeChunks = level.getActiveChunks();
        Chunk chunk;
        TileObject object;
        Tile tile;

        calculateRenderTileBounds();
        int tx, ty;

        for(int i = 0; i < activeChunks.size; i++) {
            chunk = activeChunks.get(i);
            calculateRenderChunkBounds(chunk);

            for(int y = renderChunkEnd.getY() - 1; y >= renderChunkStart.getY(); y--) {
                for(int x = renderChunkEnd.getX() - 1; x >= renderChunkStart.getX(); x--) {
                    tile = Tiles.getTile(chunk.getTileId(x, y, true));
                    object = (TileObject) Tiles.getTile(chunk.getObjectId(x, y, true));

                    tx = chunk.getX() * Chunk.WIDTH + x;
                    ty = chunk.getY() * Chunk.HEIGHT + y;

                    //Render solid tile debug
                    if(tile != null && tile.isSolid(null)) {
                        debugRenderer.rect(tx, ty, 1.0F, 1.0F);
                    }

                    //Render solid object debug
                    if(object != null && object.isSolid(null)) {
                        float w = object.getBoundsWidth();
                        float h = object.getBoundsHeight();
                        // The object box is centered on the tile horizontally; its bottom sits at
                        // the tile's bottom plus getOffsetY, since the two h/2 terms cancel.
                        debugRenderer.rect(
                                tx + 0.5F - w / 2.0F,
                                ty + h / 2.0F - h / 2.0F + object.getOffsetY(), w, h);
                    }
                }
            }
        }

        //Render game objects
        Array<GameObject> objects = level.getGameObjects();
        debugRenderer.setColor(Color.CYAN);
        GameObject gameObject;

        for(int i = 0; i < objects.size; i++) {
            gameObject = objects.get(i);
            gameObject.renderDebug(debugRenderer);
        }

        //Render connections
        for(Connection<Node> c : level.connections) {
            int fx = c.getFromNode().getX();
            int fy = c.getFromNode().getY();
            int tox = c.getToNode().getX();
            int toy = c.getToNode().getY();
            debugRenderer.line(fx + 0.5F, fy + 0.5F,
                    tox + 0.5F, toy + 0.5F);
        }

        debugRenderer.end();
    }

    /**
     * Finds the world-tile rectangle the zoomed camera shows; the casts truncate. At x 20 with a
     * 48-wide viewport and zoom 0.3, the half width is 7.2, giving tiles 12 to 27.
     */
    private void calculateRenderTileBounds() {
        int startX = (int) (camera.position.x - camera.viewportWidth * camera.zoom / 2.0F);
        int endX = (int) (camera.position.x + camera.viewportWidth * camera.zoom / 2.0F);
        int startY = (int) (camera.position.y - camera.viewportHeight * camera.zoom / 2.0F);
        int endY = (int) (camera.position.y + camera.viewportHeight * camera.zoom / 2.0F);
        renderTileStart.set(startX, startY);
        renderTileEnd.set(endX, endY);
    }

    /**
     * Turns the visible tile range into this chunk's local columns and rows, with a two-tile
     * margin, clamped to the chunk; the end is exclusive. If Chunk.WIDTH were 16, a chunk at x 1
     * with visible tiles 12 to 27 gets columns max(0, 12-16-2) = 0 to min(16, 27-16+2) = 13. A
     * chunk off screen gets a start above its end, so loops over it run zero times.
     */
    private void calculateRenderChunkBounds(final Chunk chunk) {
        int startX = Math.max(0, renderTileStart.getX() - chunk.getX() * Chunk.WIDTH - 2);
        int endX = Math.min(Chunk.WIDTH, renderTileEnd.getX() - chunk.getX() * Chunk.WIDTH + 2);
        int startY = Math.max(0, renderTileStart.getY() - chunk.getY() * Chunk.HEIGHT - 2);
        int endY = Math.min(Chunk.HEIGHT, renderTileEnd.getY() - chunk.getY() * Chunk.HEIGHT + 2);
        renderChunkStart.set(startX, startY);
        renderChunkEnd.set(endX, endY);
    }

    /**
     * Chunk lights come from every active chunk, whether or not it is on screen.
     */
    private void renderLights(Batch batch, Level level) {
        for(Chunk chunk : level.getActiveChunks()) {
            for(Light light : chunk.getLights()) {
                renderLight(batch, chunk, light);
            }
        }

        //Light around the target
        if(target != null) {
            // Light of radius 3 around the target that pulses fully at half intensity; at
            // lightValue 0.2 it is drawn with alpha 0.8 × 0.5 = 0.4.
            renderLight(batch, target.getCenterX(), target.getCenterY(), 3.0F, 1.0F, 0.5F, Color.ORANGE);
        }
    }

    /**
     * Draws in fixed layers: tiles, the level UI background, creature backgrounds, sorted
     * layerables, particle effects, then the level UI foreground.
     */
    private void renderLevel(Batch batch, Level level) {
        Array<Chunk> activeChunks = level.getActiveChunks();
        Chunk chunk;
        Tile tile;

        //Render tiles
        for(int i = 0; i < activeChunks.size; i++) {
            chunk = activeChunks.get(i);
            calculateRenderChunkBounds(chunk);

            // Rows run from the top edge down and columns from right to left, within the chunk's
            // visible bounds.
            for(int y = renderChunkEnd.getY() - 1; y >= renderChunkStart.getY(); y--) {
                for(int x = renderChunkEnd.getX() - 1; x >= renderChunkStart.getX(); x--) {
                    tile = Tiles.getTile(chunk.getTileId(x, y, true));

                    if(tile != null) {
                        tile.render(batch, world.getCurrentLevel(), chunk, x, y);
                    }
                }
            }
        }

        //Render UI background
        screen.getLevelUI().drawBackground(batch, 1.0F);

        //Render game object backgrounds
        Array<GameObject> objects = level.getGameObjects();
        GameObject gameObject;

        for(int i = 0; i < objects.size; i++) {
            gameObject = objects.get(i);

            // Creature backgrounds are drawn for every game object in the level, not just the
            // visible ones, and before any layerable.
            if(gameObject instanceof Creature) {
                ((Creature)gameObject).renderBackground(batch);
            }
        }

        //Render game objects
        for(int i = 0; i < activeChunks.size; i++) {
            chunk = activeChunks.get(i);
            calculateRenderChunkBounds(chunk);

            // Each row of a chunk is gathered, sorted and drawn on its own, so depth sorting only
            // orders things within that row. Higher rows are drawn first, and chunks follow the
            // activeChunks order.
            for(int y = renderChunkEnd.getY() - 1; y >= renderChunkStart.getY(); y--) {
                for(int x = renderChunkEnd.getX() - 1; x >= renderChunkStart.getX(); x--) {
                    //Add Layerables to the list
                    renderObjects.addAll(chunk.getEntitiesInTile(x, y, true));

                    // A tile object joins the row only where the chunk has one, as the layerable
                    // at that tile.
                    if(chunk.getObject(x, y, true) != null) {
                        renderObjects.add(chunk.getLayerable(x, y));
                    }
                }

                //Sort the array
                renderObjects.sort(layerableSorter);

                //Render the Layerables
                for(Layerable layerable : renderObjects) {
                    layerable.render(batch);
                }

                //Clear the list
                renderObjects.clear();
            }
        }

        //Render particle effects
        for(ParticleEffectPool.PooledEffect effect : level.getParticleEffects()) {
            effect.draw(batch);
        }

        calculateRenderTileBounds();

        //Render UI foreground
        screen.getLevelUI().drawForeground(batch, 1.0F);
    }

    /**
     * Converts a chunk-local light to world coordinates and centers it on its tile with the 0.5
     * offset.
     */
    private void renderLight(Batch batch, Chunk chunk, Light light) {
        renderLight(batch, chunk.getX() * Chunk.WIDTH + light.getX() + 0.5F,
                chunk.getY() * Chunk.HEIGHT + light.getY() + 0.5F,
                light.getSize(), light.getLightWave(), light.getIntensity(), light.getColor());
    }

    private void renderLight(Batch batch, float x, float y, float size) {
        renderLight(batch, x, y, size, 0.0F, 1.0F, Color.WHITE);
    }

    private void renderLight(Batch batch, float x, float y, float size, float lightWave, float intensity, Color col) {
        // Size is the radius: size 3 with wave factor 1 gives a diameter of 6 ± 0.25 as the pulse
        // swings.
        float diameter = size * 2.0F + (lightWaveMod * lightWave);
        float radius = diameter / 2.0F;
        // Alpha shrinks as ambient light grows, so lights fade out entirely at lightValue 1.
        batch.setColor(col.r, col.g, col.b, (1.0F - lightValue) * intensity);
        batch.draw(lightRegion, x - radius, y - radius, diameter, diameter);
        // Resets the tint so later draws on this batch are not colored.
        batch.setColor(Color.WHITE);
    }

    /**
     * Keeps the zoomed view inside the level: with a 48×27 viewport at zoom 0.3, the half extents
     * are 7.2 and 4.05, so for a level 100 wide, x stays in 7.2..92.8.
     */
    private void clampCameraBounds(Level level) {
        float hw = camera.viewportWidth / 2.0F * camera.zoom;
        float hh = camera.viewportHeight / 2.0F * camera.zoom;
        float maxX = level.getWidth() - camera.viewportWidth / 2.0F * camera.zoom;
        float maxY = level.getHeight() - camera.viewportHeight / 2.0F * camera.zoom;

        if(camera.position.x < hw) {
            camera.position.x = hw;
        }

        else if(camera.position.x > maxX) {
            camera.position.x = maxX;
        }

        if(camera.position.y < hh) {
            camera.position.y = hh;
        }

        else if(camera.position.y > maxY) {
            camera.position.y = maxY;
        }
    }

    /**
     * Lists the camera's chunk and its eight neighbours as chunk x,y pairs: the middle row, then
     * the row below, then the row above. The same array is overwritten on every call, and edge
     * entries can be negative or lie past the level.
     */
    public int[][] getVisibleChunks() {
        int camX = (int) (camera.position.x / Chunk.WIDTH);
        int camY = (int) (camera.position.y / Chunk.HEIGHT);

        visibleChunks[0][0] = camX - 1; visibleChunks[0][1] = camY;
        visibleChunks[1][0] = camX; visibleChunks[1][1] = camY;
        visibleChunks[2][0] = camX + 1; visibleChunks[2][1] = camY;
        visibleChunks[3][0] = camX - 1; visibleChunks[3][1] = camY - 1;
        visibleChunks[4][0] = camX; visibleChunks[4][1] = camY - 1;
        visibleChunks[5][0] = camX + 1; visibleChunks[5][1] = camY - 1;
        visibleChunks[6][0] = camX - 1; visibleChunks[6][1] = camY + 1;
        visibleChunks[7][0] = camX; visibleChunks[7][1] = camY + 1;
        visibleChunks[8][0] = camX + 1; visibleChunks[8][1] = camY + 1;

        return visibleChunks;
    }

    public void shakeScreen(float amount, float duration) {
        this.screenShakeAmount = amount;
        this.screenShakeDuration = duration;
        this.screenShakeTime = 0.0F;
        this.isShakingScreen = true;
        this.screenShakeValue.setZero();
    }

    /**
     * Queues a color fade to `to` and then back to vignetteColor; the alpha of these colors sets
     * the vignette strength, so a color with alpha 1 gives full strength at the peak.
     */
    public void pulseVignetteColor(Color to, float duration, float toOriginalDuration) {
        vignetteActor.addAction(Actions.sequence(Actions.color(to, duration, Interpolation.linear),
                Actions.color(vignetteColor, toOriginalDuration, Interpolation.linear)));
    }

    /**
     * Changes only the color later pulses return to; the current vignette color is left as it is.
     */
    public void setVignetteColor(Color color) {
        this.vignetteColor = color;
    }

    /**
     * Rebuilds the viewports and framebuffers for the new size, keeping the camera position.
     */
    @Override
    protected void sizeChanged() {
        float aspectRatio = getWidth() / getHeight();

        //Initialize the camera
        float camX = camera.position.x;
        float camY = camera.position.y;
        // The viewport is 27 units tall and 27 × aspect wide, so a 1920×1080 actor gives about 48
        // × 27. Zoom resets to DEFAULT_ZOOM while targetZoom keeps its value, so act eases back to
        // targetZoom.
        camera.setToOrtho(false, (aspectRatio * 432.0F / 16.0F), 27.0F);
        camera.zoom = DEFAULT_ZOOM;
        camera.position.set(camX, camY, 0.0F);

        // Y-down, because framebuffer textures are stored upside down relative to the batch's y-up
        // drawing.
        bufferCamera.setToOrtho(true, (getWidth() / Tile.WIDTH_PIXELS), getHeight() / Tile.HEIGHT_PIXELS);

        //Initialize the framebuffers, releasing the ones of the previous size
        if (worldBuffer != null) worldBuffer.dispose();
        // The old buffers are disposed before new ones are made, releasing their GPU memory.
        if (lightingBuffer != null) lightingBuffer.dispose();
        worldBuffer = new FrameBuffer(Pixmap.Format.RGBA8888, (int) getWidth(), (int) getHeight(), false);
        lightingBuffer = new FrameBuffer(Pixmap.Format.RGBA8888, (int) getWidth(), (int) getHeight(), false);

        //Update the light shader
        lightShader.begin();
        // Set once here, since uniforms stay in the program between frames and draw does not set
        // u_resolution.
        lightShader.setUniformf("u_resolution", getWidth(), getHeight());
        lightShader.end();
    }

    public void zoomCamera(float value) {
        // Clamped: from 0.5, adding 0.1 gives 0.6, which is held at MAX_ZOOM 0.55.
        targetZoom = MathUtils.clamp(targetZoom + value, MIN_ZOOM, MAX_ZOOM);
    }

    public void setLightValue(float value) {
        // Not clamped here; act clamps it to 0..1 on its next call.
        lightValue = value;
    }

    public OrthographicCamera getCamera() {
        return camera;
    }

    public OrthographicCamera getBufferCamera() {
        return bufferCamera;
    }

    public void setGameWorld(GameWorld world) {
        this.world = world;
        // Registers this renderer back on the world, so world must not be null.
        this.world.setWorldRenderer(this);
    }

    public GameObject getTarget() {
        return target;
    }

    public void setTarget(GameObject target) {
        this.target = target;
    }
}
