/*
 * Provides the base for full-stage scene2d menus that build their widgets, animate in and out, and
 * hand control between screens. A subclass implements createMenu to build widgets and addActors to
 * attach them. reset sizes the group to the stage and rebuilds through those two hooks. enter and
 * exit wrap caller callbacks and pass them to enterActions and exitActions, which queue them on
 * the group's own action timeline. While the menu exits, its Button children are disabled and a
 * capture listener swallows touches. The protected action helpers slide, scale or fade single
 * actors over the durations in the transition properties.
 */
package com.fentania.island.screen.menu;

import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.WidgetGroup;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Array;
import com.fentania.island.screen.BaseScreen;

import static com.badlogic.gdx.scenes.scene2d.actions.Actions.*;

public abstract class Menu<T extends BaseScreen> extends WidgetGroup {

    public static final float FADE_TIME = 0.4F;

    /**
     * Names the stage edge an actor slides from on enter or to on exit.
     */
    protected enum Direction {Top, Bottom, Left, Right}

    private T mBaseScreen;
    private Stage mStage;
    /**
     * Holds the buttons found by addActor, so exit can disable them all and enter can re-enable
     * them.
     */
    private Array<Button> mRegisteredButtons = new Array<>();
    /**
     * Set true by reset once the layout is rebuilt, and set back to false as soon as exit starts.
     */
    private boolean hasFinishedLayout = false;

    // Cancels touches while the menu is exiting
    protected InputListener ignoreTouchDown = new InputListener() {
        public boolean touchDown (InputEvent event, float x, float y, int pointer, int button) {
            event.cancel();
            return false;
        }
    };

    protected abstract void createMenu();
    protected abstract void addActors();

    /**
     * With this constructor the screen and stage stay null, so setScreen must run before reset or
     * resize.
     */
    public Menu () {
    }

    public Menu (T screen) {
        mBaseScreen = screen;
        mStage = mBaseScreen.getStage();
        setStage(mStage);
    }

    public void setScreen (T screen) {
        mBaseScreen = screen;
        mStage = mBaseScreen.getStage();
        setStage(mStage);
    }

    public void reset () {
        // The group is given the full stage size first, so widgets that fill their parent or are
        // sized by percentages measure against the whole stage.
        setBounds(0, 0, mStage.getWidth(), mStage.getHeight());

        clear();
        // The old buttons are dropped because addActor registers the new ones again while
        // addActors runs.
        mRegisteredButtons.clear();

        createMenu();
        addActors();

        hasFinishedLayout = true;
    }

    public void resize () {
        setBounds(0, 0, mStage.getWidth(), mStage.getHeight());
    }

    /**
     * Buttons disabled by exit are re-enabled here only when onEnter is non-null; onFinishEnter
     * runs either way, once the enter duration has elapsed.
     */
    public void enter (final Runnable onEnter, BaseScreen.MenuTransitionProperties transitionProperties) {
        Runnable enterFinished = new Runnable() {
            @Override
            public void run () {
                if (onEnter != null) {
                    // Re-enable buttons
                    for (Button b : mRegisteredButtons) {
                        b.setDisabled(false);
                    }
                    onEnter.run();
                }
                onFinishEnter();
            }
        };
        enterActions(transitionProperties.preEnterRunnable, enterFinished, transitionProperties);
    }

    /**
     * The buttons are disabled at once, but onExit and the caller's callback wait until the exit
     * duration has passed on this group's timeline.
     */
    public void exit (final Runnable onExit, BaseScreen.MenuTransitionProperties transitionProperties) {
        // Disable buttons
        for (Button b : mRegisteredButtons) {
            b.setDisabled(true);
        }

        Runnable exitFinished = new Runnable() {
            @Override
            public void run () {
                if (onExit != null) {
                    onExit.run();
                }
                onExit();
            }
        };
        exitActions(transitionProperties.preExitRunnable, exitFinished, transitionProperties);
        hasFinishedLayout = false;
    }

    /**
     * The preEnterRunnable and onStartEnter run synchronously within this call. On the next act
     * the group is made visible, the screen's old menu is destroyed and touch blocking is lifted.
     * After enterDuration, onEnterFinished runs.
     */
    public void enterActions (Runnable preEnterRunnable, Runnable onEnterFinished, BaseScreen.MenuTransitionProperties transitionProperties) {
        addAction(sequence(visible(true), run(new Runnable() {
            @Override
            public void run () {
                getScreen().destroyOldMenu();
                removeCaptureListener(ignoreTouchDown);
            }
        })));
        addAction(sequence(delay(transitionProperties.enterDuration), run(onEnterFinished)));
        if (preEnterRunnable != null) {
            preEnterRunnable.run();
        }
        onStartEnter();
    }

    /**
     * Unlike the enter path, the pre-exit runnable is queued as an action, so it runs on the
     * group's next act rather than inside this call.
     */
    public void exitActions (Runnable preExitRunnable, Runnable onExitFinished, BaseScreen.MenuTransitionProperties transitionProperties) {
        if (preExitRunnable != null) {
            addAction(run(preExitRunnable));
        }
        addCaptureListener(ignoreTouchDown);
        addAction(sequence(delay(transitionProperties.exitDuration), run(onExitFinished)));
    }

    public void onStartEnter () {}

    public void onFinishEnter () {}

    public void onExit () {}

    public boolean allowsMenuSwitch () {
        return true;
    }

    /**
     * Only the direct Button children of an added Group are registered. A Button added on its own,
     * or one nested deeper, is not registered and is not disabled during exit.
     */
    @Override
    public void addActor (Actor actor) {
        super.addActor(actor);
        if (actor instanceof Group) {
            for (Actor a : ((Group) actor).getChildren()) {
                if (a instanceof Button) {
                    mRegisteredButtons.add((Button) a);
                }
            }
        }
    }

    public T getScreen () {
        return mBaseScreen;
    }

    public boolean hasFinishedLayout () {
        return hasFinishedLayout;
    }

    protected void actionExit (Direction direction, Actor actor, BaseScreen.MenuTransitionProperties transitionProperties) {
        if (actor == null) return;
        actionExit(direction, actor, Interpolation.pow3In, transitionProperties);
    }

    /**
     * Only one coordinate changes, so the actor leaves straight off one edge. For example, Top
     * with a stage height of 720 moves the actor to y = 720, just beyond the top edge.
     */
    protected void actionExit (Direction direction, Actor actor, Interpolation interpolation, BaseScreen.MenuTransitionProperties transitionProperties) {
        if (actor == null) return;
        float x = actor.getX();
        float y = actor.getY();
        switch (direction) {
            case Top:
                y = mStage.getHeight();
                break;
            case Bottom:
                y = -actor.getHeight();
                break;
            case Right:
                x = mStage.getWidth();
                break;
            case Left:
                x = -actor.getWidth();
                break;
        }
        actor.addAction(moveTo(x, y, transitionProperties.exitDuration, interpolation));
    }

    protected void actionEnter (Direction direction, Actor actor, BaseScreen.MenuTransitionProperties transitionProperties) {
        if (actor == null) return;
        actionEnter(direction, actor, Interpolation.pow3Out, transitionProperties);
    }

    /**
     * The actor is hidden at once. The first queued action jumps it off-screen and restores its
     * earlier visibility, and the second slides it back to its laid-out position. Their order
     * matters, because the timed move takes its start point on its first act, after the jump. For
     * example, Left on an actor 200 wide at x = 50 starts it at x = -200 and slides it to 50.
     */
    protected void actionEnter (Direction direction, Actor actor, Interpolation interpolation, BaseScreen.MenuTransitionProperties transitionProperties) {
        if (actor == null) return;
        float fx = actor.getX();
        float fy = actor.getY();
        boolean visible = actor.isVisible();
        float x = fx;
        float y = fy;
        actor.setVisible(false);
        switch (direction) {
            case Top:
                y = mStage.getHeight();
                break;
            case Bottom:
                y = -actor.getHeight();
                break;
            case Right:
                x = mStage.getWidth();
                break;
            case Left:
                x = -actor.getWidth();
                break;
        }
        actor.addAction(sequence(moveTo(x, y), visible(visible)));
        actor.addAction(moveTo(fx, fy, transitionProperties.enterDuration, interpolation));
    }

    protected void actionScaleIn (Actor actor, BaseScreen.MenuTransitionProperties transitionProperties) {
        if (actor == null) return;
        actor.setOrigin(Align.center);
        // Scale is set to zero through an instant action rather than directly, so it takes effect
        // on the same act as the timed scale-up that follows.
        actor.addAction(scaleTo(0, 0));
        actor.addAction(scaleTo(1, 1, transitionProperties.enterDuration, Interpolation.pow3Out));
    }

    protected void actionScaleOut (Actor actor, BaseScreen.MenuTransitionProperties transitionProperties) {
        if (actor == null) return;
        actor.setOrigin(Align.center);
        actor.addAction(scaleTo(0, 0, transitionProperties.exitDuration, Interpolation.pow3In));
    }

    protected void actionFadeIn (Actor actor, BaseScreen.MenuTransitionProperties transitionProperties) {
        if (actor == null) return;
        // Alpha is zeroed by an instant action queued before fadeIn, so the fade always starts
        // from fully transparent.
        actor.addAction(alpha(0));
        actor.addAction(fadeIn(transitionProperties.enterDuration, Interpolation.pow3Out));
    }

    protected void actionFadeOut (Actor actor, BaseScreen.MenuTransitionProperties transitionProperties) {
        if (actor == null) return;
        actor.addAction(fadeOut(transitionProperties.exitDuration, Interpolation.pow3In));
    }
}
