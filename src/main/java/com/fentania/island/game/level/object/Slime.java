/*
 * A slime whose type (0 to 2) picks its color sprite and scales its strength: smash damage of 5, 7
 * or 9 and max health of 23, 31 or 39. It wanders until it switches to attacking. Types above 0,
 * or any slime set aggressive, attack the player once within aggressionRadius, and any type
 * attacks when interacted with.
 */
package com.fentania.island.game.level.object;

import com.badlogic.gdx.math.MathUtils;
import com.fentania.island.GdxGame;
import com.fentania.island.assets.sets.EntitySet;
import com.fentania.island.game.Level;
import com.fentania.island.game.level.InteractEvent;
import com.fentania.island.game.level.item.Loot;
import com.fentania.island.game.level.item.LootTable;
import com.fentania.island.game.level.object.ai.CreatureState;
import com.fentania.island.game.level.object.ai.SmashAttack;

public class Slime extends Creature {

    /**
     * Indexed by type, so type must be 0, 1 or 2.
     */
    private static final String[] TYPES = {"green", "orange", "pink"};

    private boolean aggressive = false;
    private float aggressionRadius = 3f;
    private int type;

    public Slime(int type, float attackRadius) {
        super(GdxGame.getInstance().getAssets().getAssetSet(EntitySet.class).getEntityRegion(GameObjectType.Slime, TYPES[type]), 0.4f, 0.25f);
        this.type = type;
        getStateMachine().changeState(new CreatureState.WanderAroundState(3.5f));
        SmashAttack smashAttack = new SmashAttack(this, attackRadius);
        smashAttack.setAttackDamage(5 + (type * 2));
        // Randomized per slime, between 0.4 and 0.6 seconds.
        smashAttack.setDelayDuration(MathUtils.random(0.4f, 0.6f));
        setCurrentAttack(smashAttack);
        // Runs after type is set because getMaxHealth depends on it.
        setHealth(getMaxHealth());
    }

    @Override
    public void tick(float delta) {
        super.tick(delta);
        if (type > 0 || aggressive) {
            Player player = currentLevel.getPlayer();
            // Skipped while already attacking, so the attack state isn't re-entered every tick.
            // The radius defaults to 3.
            if (getStateMachine().getCurrentState() != CreatureState.ATTACK_STATE && getPosition().dst(player.getPosition()) < aggressionRadius) {
                setCurrentTarget(player);
                getStateMachine().changeState(CreatureState.ATTACK_STATE);
            }
        }
    }

    @Override
    public void interact(InteractEvent interactEvent, Level level, Creature interactor, float targetX, float targetY) {
        super.interact(interactEvent, level, interactor, targetX, targetY);
        // Interaction raises acceleration to 6 and forces the attack state, so even a
        // non-aggressive type 0 slime fights back.
        setMaxLinearAcceleration(6f);
        getStateMachine().changeState(CreatureState.ATTACK_STATE);
    }

    @Override
    public int getMaxHealth() {
        return 15 + ((type + 1) * 8);
    }

    @Override
    public boolean canInteract(Level level, Creature interactor, float x, float y) {
        return true;
    }

    @Override
    public boolean canSwim() {
        return false;
    }

    @Override
    public LootTable getLoot() {
        return Loot.slimeTable;
    }

    public void setAggressive(boolean aggressive) {
        this.aggressive = aggressive;
    }

    public void setAggressionRadius(float aggressionRadius) {
        this.aggressionRadius = aggressionRadius;
    }
}
