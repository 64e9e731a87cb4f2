/*
 * Behaviour states for creatures run by a gdx-ai state machine. The base class does nothing in
 * each callback, and the shared static states switch the creature's separate movement machine
 * between idle, pursue and flee. ATTACK_STATE closes in on the target and attacks once in range.
 * FLEE_STATE runs until out of reach and then returns to the previous state. WanderAroundState
 * alternates waiting and wandering on random timers.
 */
package com.fentania.island.game.level.object.ai;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.ai.fsm.DefaultStateMachine;
import com.badlogic.gdx.ai.fsm.State;
import com.badlogic.gdx.ai.msg.Telegram;
import com.badlogic.gdx.math.MathUtils;
import com.fentania.island.game.Level;
import com.fentania.island.game.level.InteractEvent;
import com.fentania.island.game.level.object.Creature;

public class CreatureState implements State<Creature> {

    /**
     * Shared by every creature; it holds no fields, so sharing carries no per-creature data.
     */
    public static final CreatureState DEFAULT_STATE = new CreatureState() {

        @Override
        public void enter(Creature creature) {
            super.enter(creature);
            creature.getMovementMachine().changeState(Creature.CreatureMovementState.IdleState);
        }
    };

    public static final CreatureState ATTACK_STATE = new CreatureState() {

        @Override
        public void enter(Creature creature) {
            // With no attack or no target it falls back to the default state at once, so update
            // can assume both are set.
            if (creature.getCurrentAttack() == null || creature.getCurrentTarget() == null) {
                creature.getStateMachine().changeState(DEFAULT_STATE);
            }
        }

        @Override
        public void update(Creature creature) {
            Creature currentTarget = creature.getCurrentTarget();
            Attack currentAttack = creature.getCurrentAttack();
            float dst = currentTarget.getPosition().dst(creature.getX(), creature.getY());
            // Beyond 10 units it gives up and returns to the previously active state. Between the
            // attack's minimum distance and 10, it pursues unless it is mid-attack or already
            // steering. Closer than the minimum distance, it stops and tries to attack.
            if (dst >= 10.0f) {
                creature.getStateMachine().changeState(creature.getStateMachine().getPreviousState());
            } else {
                if (dst >= currentAttack.getMinDistance()) {
                    if (!creature.isDoingAttack() && creature.getCurrentSteeringBehaviour() == null) {
                        creature.getMovementMachine().changeState(Creature.CreatureMovementState.PursueState);
                    }
                } else {
                    creature.getMovementMachine().changeState(Creature.CreatureMovementState.IdleState);
                    creature.tryAttack();
                }
            }
        }
    };

    public static final CreatureState FLEE_STATE = new CreatureState() {

        @Override
        public void enter(Creature creature) {
            super.enter(creature);
            creature.getMovementMachine().changeState(Creature.CreatureMovementState.FleeState);
        }

        @Override
        public void update(Creature creature) {
            super.update(creature);

            Creature target = creature.getCurrentTarget();
            if (target != null) {
                // Once it is more than 5 units from the target it leaves. If the previous state
                // was also fleeing, it goes to the default state instead, so it cannot switch
                // straight back into fleeing.
                if (creature.getPosition().dst(target.getPosition()) > 5.0f) {
                    DefaultStateMachine stateMachine = creature.getStateMachine();
                    if (stateMachine.getPreviousState() != FLEE_STATE){
                        stateMachine.changeState(stateMachine.getPreviousState());
                    } else {
                        stateMachine.changeState(DEFAULT_STATE);
                    }
                }
            }
        }
    };

    @Override
    public void enter(Creature creature) {
    }

    @Override
    public void update(Creature creature) {
    }

    public void onInteract(InteractEvent interactEvent, Level level, Creature creature, float x, float y) {
    }

    @Override
    public void exit(Creature creature) {
    }

    @Override
    public boolean onMessage(Creature creature, Telegram telegram) {
        return false;
    }

    /**
     * Keeps its timer and walk/wait phase in the instance, so creatures sharing one instance share
     * its timing.
     */
    public static final class WanderAroundState extends CreatureState {

        private boolean isWalking;

        private float stateTime = 0;
        private float speed;
        private float stateDuration;

        public WanderAroundState(float speed) {
            this.speed = speed;
            stateDuration = getRandomWaitDuration();
        }

        @Override
        public void enter(Creature creature) {
            // Only sets the acceleration cap; the timer and walk/wait phase carry on from where
            // they were.
            creature.setMaxLinearAcceleration(speed);
        }

        @Override
        public void update(Creature creature) {
            super.update(creature);

            // Begins in waiting, since isWalking starts false. Each phase lasts a random 2 to 5
            // seconds, after which the timer resets and movement flips between idle and wander.
            if (isWalking) {
                if (stateTime >= stateDuration) {
                    stateTime = 0;
                    isWalking = false;
                    stateDuration = getRandomWaitDuration();
                    creature.getMovementMachine().changeState(Creature.CreatureMovementState.IdleState);
                }
            } else {
                if (stateTime >= stateDuration) {
                    stateTime = 0;
                    isWalking = true;
                    stateDuration = getRandomWalkDuration();
                    creature.getMovementMachine().changeState(Creature.CreatureMovementState.WanderState);
                }
            }

            stateTime += Gdx.graphics.getDeltaTime();
        }

        private float getRandomWalkDuration() {
            return MathUtils.random(2.0f, 5.0f);
        }

        private float getRandomWaitDuration() {
            return MathUtils.random(2.0f, 5.0f);
        }
    }
}
