/*
 * Boss creature that, once interacted with, cycles between two private behaviour states. In the
 * flee phase it keeps away from its target while scattering spikes nearby. In the cast phase it is
 * pinned to the level centre and fires rotating rings of pooled orbs. Each phase counts its own
 * time and, after a fixed span, switches the creature's state machine to the other. An interaction
 * while it is in neither phase starts the cycle with fleeing. On death it reports objective
 * progress and, in the large library level, marks the boss as dead.
 */
package com.fentania.island.game.level.object;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.ai.fsm.DefaultStateMachine;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.utils.Pool;
import com.fentania.island.GdxGame;
import com.fentania.island.assets.Colors;
import com.fentania.island.assets.sets.EntitySet;
import com.fentania.island.game.Level;
import com.fentania.island.game.level.InteractEvent;
import com.fentania.island.game.level.LibraryLargeLevel;
import com.fentania.island.game.level.item.Loot;
import com.fentania.island.game.level.item.LootTable;
import com.fentania.island.game.level.object.ai.CreatureState;

public class Wizard extends Humanoid {

    /**
     * Flee phase lasts 10 seconds. Its timers are fields of this instance, so they belong to this
     * one wizard.
     */
    private final CreatureState WIZARD_STATE_FLEE = new CreatureState() {

        private static final float FLEE_DURATION = 10.0f;
        private float NEXT_SPIKE_DURATION = 0.25f;
        // This is not reset in enter, so the spike cadence carries over between flee phases.
        // Because it starts at the 0.25 threshold, the very first update spawns a spike at once.
        private float nextSpikeTime = 0.25f;
        private float stateTime = 0;

        @Override
        public void enter(Creature creature) {
            super.enter(creature);
            stateTime = 0;
        }

        @Override
        public void update(Creature creature) {
            super.update(creature);

            float dst = creature.getCurrentTarget().getPosition().dst(creature.getPosition());

            DefaultStateMachine<Creature, Creature.CreatureMovementState> movementMachine = creature.getMovementMachine();
            Creature.CreatureMovementState currentState = movementMachine.getCurrentState();
            // Within 5 units of the target it runs, and farther out it stands still. The
            // current-state checks stop it from re-entering a movement state it already has.
            if (dst <= 5) {
                if (currentState != Creature.CreatureMovementState.FleeState) {
                    movementMachine.changeState(Creature.CreatureMovementState.FleeState);
                }
            } else {
                if (currentState != Creature.CreatureMovementState.IdleState) {
                    movementMachine.changeState(Creature.CreatureMovementState.IdleState);
                }
            }

            if (nextSpikeTime >= NEXT_SPIKE_DURATION) {
                spawnRandomSpike(creature);
                nextSpikeTime = 0;
            }
            nextSpikeTime += Gdx.graphics.getDeltaTime();

            // The check comes before this frame's delta is added, so the switch to casting happens
            // on the first frame after 10 seconds have accumulated.
            if (stateTime >= FLEE_DURATION) {
                creature.getStateMachine().changeState(WIZARD_STATE_CAST);
            }

            stateTime += Gdx.graphics.getDeltaTime();
        }

        // Tries up to 100 random points within 6 units on each axis and spawns on the first
        // non-solid tile. If every try fails, no spike appears this time.
        private void spawnRandomSpike(Creature creature) {
            for (int i = 0; i < 100; i++) {
                float spawnX = MathUtils.random(creature.getX() - 6, creature.getX() + 6);
                float spawnY = MathUtils.random(creature.getY() - 6, creature.getY() + 6);
                if (!currentLevel.isSolid((int) spawnX, (int) spawnY)) {
                    currentLevel.spawn(new SpikeAttackObject(), spawnX, spawnY);
                    return;
                }
            }
        }
    };

    /**
     * Cast phase fires 6 orbs per volley, 60 degrees apart, roughly every 0.6 seconds. Each volley
     * is turned 15 degrees further than the last, and after 5 seconds the wizard flees again.
     */
    private final CreatureState WIZARD_STATE_CAST = new CreatureState() {

        private static final float CAST_DURATION = 5.0f;
        private float stateTime = 0;

        private static final int NUM_SHOTS = 6;
        private static final int SHOT_GAP = 360 / NUM_SHOTS;

        private float shootTime;
        private float SHOOT_DURATION = 0.6f;
        private int shotIndex = 0;

        // Orbs are obtained from this pool instead of being built for every volley, and each new
        // orb is given the pool.
        private Pool<OrbAttackObject> orbAttackObjectPool = new Pool<OrbAttackObject>() {
            @Override
            protected OrbAttackObject newObject() {
                return new OrbAttackObject(this);
            }
        };

        @Override
        public void enter(Creature creature) {
            super.enter(creature);
            // Moving to the level centre and switching to idle keeps the wizard in place for the
            // whole cast.
            creature.setPosition(currentLevel.getWidth() / 2f, currentLevel.getHeight() / 2f);
            creature.getMovementMachine().changeState(Creature.CreatureMovementState.IdleState);
            stateTime = 0;
            shootTime = 0;
            shotIndex = 0;
        }

        @Override
        public void update(Creature creature) {
            super.update(creature);

            if (shootTime >= SHOOT_DURATION) {
                for (int i = 0; i < NUM_SHOTS; i++) {
                    OrbAttackObject attackObject = orbAttackObjectPool.obtain();
                    // The angle in degrees is i*60 + shotIndex*15 before conversion to radians.
                    // For example, the third volley (shotIndex 2), orb 1, is 60+30 = 90 degrees.
                    attackObject.setDirection(((i * SHOT_GAP) + (shotIndex * 15)) * MathUtils.degreesToRadians);
                    currentLevel.spawn(attackObject, getCenterX(), getY());
                }
                shotIndex++;
                shootTime = 0;
            }

            shootTime += Gdx.graphics.getDeltaTime();

            if (stateTime >= CAST_DURATION) {
                creature.getStateMachine().changeState(WIZARD_STATE_FLEE);
            }

            stateTime += Gdx.graphics.getDeltaTime();
        }
    };

    public Wizard() {
        super(GdxGame.getInstance().getAssets().getAssetSet(EntitySet.class).getEntityRegion(GameObjectType.Wizard, "default"), 0.5f, 0.3f);
        setHealth(getMaxHealth());
    }

    @Override
    public boolean canInteract(Level level, Creature creature, float x, float y) {
        return true;
    }

    @Override
    public void interact(InteractEvent interactEvent, Level level, Creature creature, float x, float y) {
        super.interact(interactEvent, level, creature, x, y);
        // Only a wizard in neither phase is pushed into fleeing. An interaction during casting
        // leaves the cast running and does not teleport.
        if (getStateMachine().getCurrentState() != WIZARD_STATE_FLEE && getStateMachine().getCurrentState() != WIZARD_STATE_CAST) {
            getStateMachine().changeState(WIZARD_STATE_FLEE);
        }
        if (getStateMachine().getCurrentState() == WIZARD_STATE_FLEE) {
            teleportToRandomLocation();
        }
    }

    @Override
    public int getMaxHealth() {
        return 150;
    }

    @Override
    public void onDeath() {
        getObjectiveManager().publishProgress(GameObjectType.Wizard, 1);
        if (currentLevel instanceof LibraryLargeLevel) {
            ((LibraryLargeLevel) currentLevel).setBossDead(true);
        }
    }

    @Override
    public LootTable getLoot() {
        return Loot.wizardTable;
    }

    /**
     * Tries up to 100 points within 10 units on each axis. On the first non-solid tile it leaves
     * dust at its old spot and moves there, snapping to the tile's whole coordinates plus half its
     * own size. If no point is found, it stays where it is.
     */
    private void teleportToRandomLocation() {
        for (int i = 0; i < 100; i++) {
            float spawnX = MathUtils.random(getX() - 10, getX() + 10);
            float spawnY = MathUtils.random(getY() - 10, getY() + 10);

            if (!currentLevel.isSolid((int) spawnX, (int) spawnY)) {
                currentLevel.spawnParticle(Level.PARTICLE_DUST_POINT, getCenterX(), getY(), Colors.STONE_GRAY);
                setPosition((int) spawnX + getWidth() / 2, (int) spawnY + getHeight() / 2);
                return;
            }
        }
    }
}
