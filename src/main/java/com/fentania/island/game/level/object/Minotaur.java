/*
 * A boss creature that wanders until the player comes within 3 units, then switches to its own
 * attack state. That state alternates between a dash attack and a smash attack. It does a random 1
 * to 4 attacks of one kind before switching, and pursues the target whenever it is beyond the
 * current attack's minimum distance. On death it reports objective progress and, inside a
 * MinotaurLevel, marks the boss dead.
 */
package com.fentania.island.game.level.object;

import com.badlogic.gdx.math.MathUtils;
import com.fentania.island.GdxGame;
import com.fentania.island.assets.sets.EntitySet;
import com.fentania.island.game.Level;
import com.fentania.island.game.level.MinotaurLevel;
import com.fentania.island.game.level.item.Loot;
import com.fentania.island.game.level.item.LootTable;
import com.fentania.island.game.level.object.ai.Attack;
import com.fentania.island.game.level.object.ai.CreatureState;
import com.fentania.island.game.level.object.ai.DashAttack;
import com.fentania.island.game.level.object.ai.SmashAttack;

public class Minotaur extends Creature {

    /**
     * Distance from the player at which the wandering state gives way to MINOTAUR_ATTACK_STATE.
     */
    private static final float AGGRESSION_RADIUS = 3;

    public Minotaur() {
        super(GdxGame.getInstance().getAssets().getAssetSet(EntitySet.class).getEntityRegion(GameObjectType.Minotaur, "default"), 1f, 1f);

        getStateMachine().changeState(new CreatureState.WanderAroundState(5f));

        // getMaxHealth is fixed, so the Minotaur starts at 500 health.
        setHealth(getMaxHealth());
    }

    @Override
    public void tick(float delta) {
        super.tick(delta);

        Player target = currentLevel.getPlayer();
        // The state check stops the attack state from being re-entered every tick while the player
        // stays close. Re-entering would rerun enter and rebuild both attacks.
        if(getStateMachine().getCurrentState() != MINOTAUR_ATTACK_STATE && getPosition().dst(target.getPosition()) < AGGRESSION_RADIUS) {
            setCurrentTarget(target);
            getStateMachine().changeState(MINOTAUR_ATTACK_STATE);
        }
    }

    @Override
    public void onDeath() {
        getObjectiveManager().publishProgress(GameObjectType.Minotaur, 1);

        if(currentLevel instanceof MinotaurLevel) {
            ((MinotaurLevel) currentLevel).setIsBossDead(true);
        }
    }

    @Override
    public LootTable getLoot() {
        return Loot.minotaurTable;
    }

    @Override
    public boolean canInteract(Level level, Creature intractor, float mouseX, float mouseY) {
        return true;
    }

    @Override
    public int getMaxHealth() {
        return 500;
    }

    /**
     * An instance field, so each Minotaur has its own counters and attacks. It is initialised
     * before the constructor body runs, so it exists by the first tick.
     */
    private final CreatureState MINOTAUR_ATTACK_STATE = new CreatureState() {

        private static final int MIN_ATTACKS = 1;
        private static final int MAX_ATTACKS = 4;

        // Drawn with MathUtils.random on ints, which is inclusive, so the target is 1, 2, 3 or 4
        // attacks before switching.
        private int currentNumAttacksToDo;
        private int currentNumAttacks = 0;

        private Attack currentAttack;

        private Attack dashAttack;
        private Attack jumpAttack;

        @Override
        public void enter(Creature owner) {
            super.enter(owner);
            // Both attacks are rebuilt on each entry. Each one counts itself when it ends and sets
            // a random delay duration between 0.3 and 0.6.
            dashAttack = new DashAttack(owner) {
                @Override
                public void onEndAttack() {
                    super.onEndAttack();
                    currentNumAttacks++;
                    dashAttack.setDelayDuration(MathUtils.random(0.3f, 0.6f));
                }
            };
            jumpAttack = new SmashAttack(owner, 1) {
                @Override
                public void onEndAttack() {
                    super.onEndAttack();
                    currentNumAttacks++;
                    setDelayDuration(MathUtils.random(0.3f, 0.6f));
                }

                @Override
                public float getMinDistance() {
                    return 3f;
                }
            };
            dashAttack.setAttackDamage(15);
            jumpAttack.setAttackDamage(15);
            // Every entry starts with the smash attack.
            setCurrentAttack(jumpAttack, owner);
            currentNumAttacksToDo = MathUtils.random(MIN_ATTACKS, MAX_ATTACKS);
        }

        @Override
        public void update(Creature owner) {
            // The target is set in tick before this state is entered.
            if(owner.getCurrentTarget().getPosition().dst(owner.getPosition()) >= currentAttack.getMinDistance()) {
                if(owner.isDoingAttack()) {
                    //TODO pursue
                } else {
                    // Pursuit is only requested from no movement state or from idle, so an ongoing
                    // pursuit is not restarted every update.
                    if(owner.getMovementMachine().getCurrentState() == null || owner.getMovementMachine().getCurrentState() == CreatureMovementState.IdleState) {
                        owner.getMovementMachine().changeState(CreatureMovementState.PursueState);
                    }
                }
            } else {
                // In range, it stops moving and tries to attack on each update.
                owner.getMovementMachine().changeState(CreatureMovementState.IdleState);
                owner.tryAttack();
                // With a target of 2, after the second attack finishes, the other attack is
                // selected and a new target from 1 to 4 is drawn.
                if(currentNumAttacks >= currentNumAttacksToDo) {
                    switchAttacks(owner);
                    currentNumAttacks = 0;
                    currentNumAttacksToDo = MathUtils.random(MIN_ATTACKS, MAX_ATTACKS);
                }
            }
        }

        private void switchAttacks(Creature creature) {
            if(currentAttack == dashAttack) {
                setCurrentAttack(jumpAttack, creature);
            } else {
                setCurrentAttack(dashAttack, creature);
            }
        }

        // Keeps this state's record and the creature's current attack in step.
        private void setCurrentAttack(Attack attack, Creature creature) {
            currentAttack = attack;
            creature.setCurrentAttack(attack);
        }
    };
}
