/*
 * Wandering creature with 12 health that always accepts interaction and cannot swim; interacting
 * raises its max linear acceleration to 6 and sends it into the shared flee state, and its drops
 * come from Loot.cowTable.
 */
package com.fentania.island.game.level.object;

import com.fentania.island.GdxGame;
import com.fentania.island.assets.sets.EntitySet;
import com.fentania.island.game.Level;
import com.fentania.island.game.level.InteractEvent;
import com.fentania.island.game.level.item.Loot;
import com.fentania.island.game.level.item.LootTable;
import com.fentania.island.game.level.object.ai.CreatureState;

public class Cow extends Creature {


    public Cow() {
        // 0.5 by 0.5 body using the "default" cow region; each cow gets its own WanderAroundState
        // built with 3.5, unlike the single shared FLEE_STATE.
        super(GdxGame.getInstance().getAssets().getAssetSet(EntitySet.class).getEntityRegion(GameObjectType.Cow, "default"), 0.5f, 0.5f);
        getStateMachine().changeState(new CreatureState.WanderAroundState(3.5f));
        // Health is set after construction from getMaxHealth, so a new cow starts at 12.
        setHealth(getMaxHealth());
    }

    @Override
    public void tick(float delta) {
        super.tick(delta);
    }

    @Override
    public void interact(InteractEvent event, Level level, Creature interacter, float touchX, float touchY) {
        super.interact(event, level, interacter, touchX, touchY);
        setMaxLinearAcceleration(6f);
        // Only switches when not already fleeing, so repeated interactions leave the running flee
        // state untouched.
        if(getStateMachine().getCurrentState() != CreatureState.FLEE_STATE) {
            getStateMachine().changeState(CreatureState.FLEE_STATE);
        }
    }

    @Override
    public LootTable getLoot() {
        return Loot.cowTable;
    }

    @Override
    public boolean canInteract(Level level, Creature interacter, float touchX, float touchY) {
        return true;
    }

    @Override
    public boolean canSwim() {
        return false;
    }

    @Override
    public int getMaxHealth() {
        return 12;
    }

}
