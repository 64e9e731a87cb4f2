/*
 * Draws a pooled marker that pops up at the spot of an interaction and then fades out. init takes
 * an InteractEvent and picks a placement rule from the kind of Interactable. act runs that rule
 * every frame, so the marker follows the walk target. reset runs at construction and whenever a
 * pool resets the object; it clears actions and queues a one-second scale, pause and fade sequence
 * that ends by removing the actor from its parent.
 */
package com.fentania.island.screen.ui;

import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Pool;
import com.badlogic.gdx.utils.Scaling;
import com.fentania.island.GdxGame;
import com.fentania.island.game.level.InteractEvent;
import com.fentania.island.game.level.Interactable;
import com.fentania.island.game.level.object.GameObject;
import com.fentania.island.game.level.object.ai.WalkTarget;

import static com.badlogic.gdx.scenes.scene2d.actions.Actions.*;

public class InteractCircle extends Image implements Pool.Poolable {

    private InteractEvent event;
    private WalkTarget target;
    private InteractCircleType type;

    public InteractCircle() {
        super(GdxGame.getInstance().getAssets().getSkin().getDrawable("interact_circle"));
        setScaling(Scaling.fit);
        setSize(1, 1);
        reset();
    }

    /**
     * Must run before the circle acts, since type, event and target are only set here.
     */
    public void init(InteractEvent event) {
        this.event = event;
        this.target = event.getWalkTarget();
        this.type = InteractCircleType.getType(event.getInteractable());
    }

    @Override
    public void act(float delta) {
        super.act(delta);
        type.update(this, delta);
    }

    @Override
    public void reset() {
        clear();
        // A centred origin makes the pulse grow and shrink around the marker's middle.
        setOrigin(Align.center);
        setScale(1, 0.75f);
        // Pulses out to 1.25 by 0.9375, keeping the 4:3 squash, over 0.25 s, returns over 0.25 s,
        // waits 0.25 s and fades over 0.25 s, which is one second in all.
        addAction(sequence(
                scaleTo(1.25f, 0.9375f, 0.25f, Interpolation.pow3Out),
                scaleTo(1, 0.75f, 0.25f, Interpolation.pow3In),
                delay(0.25f),
                fadeOut(0.25f),
                removeActor()
        ));
    }

    public enum InteractCircleType {
        TileCircle {
            @Override
            public void update(InteractCircle circle, float delta) {
                circle.setPosition(circle.target.getX(), circle.target.getY(), Align.center);
            }
        },
        GameObjectCircle {
            @Override
            public void update(InteractCircle circle, float delta) {
                Interactable interactable = circle.event.getInteractable();
                // Scale doesn't change getWidth, so the unscaled size is used. Example: a target
                // at (10, 20), a 1 by 1 circle and a 2 by 2 interactable give x = 10 - 0.5 + 1 =
                // 10.5 and y = 20.5, which puts the circle's centre at (11, 21).
                circle.setPosition(
                        circle.target.getX() - circle.getWidth() / 2 + interactable.getInteractableWidth() / 2,
                        circle.target.getY() - circle.getHeight() / 2 + interactable.getInteractableHeight() / 2
                );
            }
        }
        ;

        public static InteractCircleType getType(Interactable interactable) {
            // Anything that isn't a GameObject, null included, gets the tile rule.
            if (interactable instanceof GameObject) {
                return GameObjectCircle;
            }
            return TileCircle;
        }

        public abstract void update(InteractCircle circle, float delta);
    }
}
