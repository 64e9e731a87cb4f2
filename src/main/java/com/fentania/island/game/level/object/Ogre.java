/*
 * A humanoid enemy scaled by tier. The tier sets its dash damage (4 + 2·tier), its max health (12
 * + 6·tier), a random armor loadout and its loot table; tier 3, for example, has 30 health and
 * deals 10 damage. It wanders until the player comes within 3 units or something interacts with
 * it. Then it targets that creature and enters CreatureState.ATTACK_STATE.
 */
package com.fentania.island.game.level.object;

import com.badlogic.gdx.math.MathUtils;
import com.fentania.island.GdxGame;
import com.fentania.island.assets.sets.EntitySet;
import com.fentania.island.game.Level;
import com.fentania.island.game.level.InteractEvent;
import com.fentania.island.game.level.item.Items;
import com.fentania.island.game.level.item.Loot;
import com.fentania.island.game.level.item.LootTable;
import com.fentania.island.game.level.object.ai.CreatureState;
import com.fentania.island.game.level.object.ai.DashAttack;
import com.fentania.island.util.IslandUtils;

public class Ogre extends Humanoid {

    private static final int AGGRESSION_RADIUS = 3;

    /**
     * Any int is accepted; the switch's default branch and the loot lookup cover tiers outside the
     * listed cases.
     */
    private int tier;

    public Ogre(int tier) {
        super(GdxGame.getInstance().getAssets().getAssetSet(EntitySet.class).getEntityRegion(GameObjectType.Ogre, "default"), 0.5f, 0.3f);

        this.tier = tier;

        // The only attack this ogre uses; it is installed after the equipment is chosen.
        DashAttack dashAttack = new DashAttack(this);
        dashAttack.setAttackDamage(4 + 2 * tier);

        switch (tier) {
            // Taken for every tier except 0 to 5. Chest: 10% any chest, otherwise diamond or gold
            // at 45% each. There is a 60% chance of a diamond helmet. Legs are always set, diamond
            // at 40% and gold at 60%.
            default:
                if (MathUtils.randomBoolean(0.1f)) {
                    setEquipment(EQUIPMENT_CHEST, IslandUtils.getRandomElement(Items.ALL_CHESTS));
                } else if (MathUtils.randomBoolean(0.5f)) {
                    setEquipment(EQUIPMENT_CHEST, Items.armorDiamond);
                } else {
                    setEquipment(EQUIPMENT_CHEST, Items.armorGold);
                }

                if (MathUtils.randomBoolean(0.6f)) {
                    setEquipment(EQUIPMENT_HEAD, IslandUtils.getRandomElement(Items.HELMETS_DIAMOND));
                }
                if (MathUtils.randomBoolean(0.4f)) {
                    setEquipment(EQUIPMENT_LEGS, Items.legsDiamond);
                } else {
                    setEquipment(EQUIPMENT_LEGS, Items.legsGold);
                }
                break;
            // Chest: 30% any chest, otherwise silver or marble at 35% each. There is a 40% chance
            // of a silver helmet. Legs are marble at 40% and silver at 60%.
            case 4:
                if (MathUtils.randomBoolean(0.3f)) {
                    setEquipment(EQUIPMENT_CHEST, IslandUtils.getRandomElement(Items.ALL_CHESTS));
                } else if (MathUtils.randomBoolean(0.5f)) {
                    setEquipment(EQUIPMENT_CHEST, Items.armorSilver);
                } else {
                    setEquipment(EQUIPMENT_CHEST, Items.armorMarble);
                }

                if (MathUtils.randomBoolean(0.4f)) {
                    setEquipment(EQUIPMENT_HEAD, IslandUtils.getRandomElement(Items.HELMETS_SILVER));
                }
                if (MathUtils.randomBoolean(0.4f)) {
                    setEquipment(EQUIPMENT_LEGS, Items.legsMarble);
                } else {
                    setEquipment(EQUIPMENT_LEGS, Items.legsSilver);
                }
                break;
            // The chest is always filled, with a 60% chance of any chest and copper otherwise. The
            // helmet and copper legs each appear only 20% of the time.
            case 2:
                if (MathUtils.randomBoolean(0.6f)) {
                    setEquipment(EQUIPMENT_CHEST, IslandUtils.getRandomElement(Items.ALL_CHESTS));
                } else {
                    setEquipment(EQUIPMENT_CHEST, Items.armorCopper);
                }

                if (MathUtils.randomBoolean(0.2f)) {
                    setEquipment(EQUIPMENT_HEAD, IslandUtils.getRandomElement(Items.HELMETS_COPPER));
                }
                if (MathUtils.randomBoolean(0.2f)) {
                    setEquipment(EQUIPMENT_LEGS, Items.legsCopper);
                }
                break;
            // Only a 20% chance of a random chest piece, with no helmet or legs.
            case 0:
                if (MathUtils.randomBoolean(0.2f)) {
                    setEquipment(EQUIPMENT_CHEST, IslandUtils.getRandomElement(Items.ALL_CHESTS));
                }
                break;
            // Chest: 20% any chest, otherwise gold or silver at 40% each. There is a 50% chance of
            // a gold helmet. Legs are gold or silver, 50/50.
            case 5:
                if (MathUtils.randomBoolean(0.2f)) {
                    setEquipment(EQUIPMENT_CHEST, IslandUtils.getRandomElement(Items.ALL_CHESTS));
                } else if (MathUtils.randomBoolean(0.5f)) {
                    setEquipment(EQUIPMENT_CHEST, Items.armorGold);
                } else {
                    setEquipment(EQUIPMENT_CHEST, Items.armorSilver);
                }

                if (MathUtils.randomBoolean(0.5f)) {
                    setEquipment(EQUIPMENT_HEAD, IslandUtils.getRandomElement(Items.HELMETS_GOLD));
                }
                if (MathUtils.randomBoolean(0.5f)) {
                    setEquipment(EQUIPMENT_LEGS, Items.legsGold);
                } else {
                    setEquipment(EQUIPMENT_LEGS, Items.legsSilver);
                }
                break;
            // A 50% chance of a random chest piece and nothing else.
            case 1:
                if (MathUtils.randomBoolean(0.5f)) {
                    setEquipment(EQUIPMENT_CHEST, IslandUtils.getRandomElement(Items.ALL_CHESTS));
                }
                break;
            // Chest: 40% any chest, otherwise marble. The marble helmet and marble legs each have
            // a 30% chance.
            case 3:
                if (MathUtils.randomBoolean(0.4f)) {
                    setEquipment(EQUIPMENT_CHEST, IslandUtils.getRandomElement(Items.ALL_CHESTS));
                } else {
                    setEquipment(EQUIPMENT_CHEST, Items.armorMarble);
                }

                if (MathUtils.randomBoolean(0.3f)) {
                    setEquipment(EQUIPMENT_HEAD, IslandUtils.getRandomElement(Items.HELMETS_MARBLE));
                }
                if (MathUtils.randomBoolean(0.3f)) {
                    setEquipment(EQUIPMENT_LEGS, Items.legsMarble);
                }
                break;
        }

        // Each setEquipment above has already added its armor to the total that Humanoid subtracts
        // from incoming hits.
        getStateMachine().changeState(new CreatureState.WanderAroundState(5f));
        setCurrentAttack(dashAttack);
        setHealth(getMaxHealth());
    }

    @Override
    public void tick(float delta) {
        super.tick(delta);

        Player target = currentLevel.getPlayer();
        // The state check stops the attack state from being re-entered every tick while the player
        // stays close.
        if(getStateMachine().getCurrentState() != CreatureState.ATTACK_STATE && getPosition().dst(target.getPosition()) < AGGRESSION_RADIUS) {
            setCurrentTarget(target);
            getStateMachine().changeState(CreatureState.ATTACK_STATE);
        }
    }

    @Override
    public void interact(InteractEvent e, Level level, Creature intractor, float mouseX, float mouseY) {
        super.interact(e, level, intractor, mouseX, mouseY);
        // Any interaction turns the ogre on whoever interacted, even from outside the aggression
        // radius.
        setCurrentTarget(intractor);
        getStateMachine().changeState(CreatureState.ATTACK_STATE);
    }

    @Override
    public void onDeath() {
        getObjectiveManager().publishProgress(GameObjectType.Ogre, 1);
    }

    @Override
    public int getMaxHealth() {
        // Tier 0 gives 12 health and tier 5 gives 42.
        return 12 + tier * 6;
    }

    @Override
    public LootTable getLoot() {
        LootTable[] table = Loot.OGRE_TABLES;
        // The tier indexes OGRE_TABLES directly, and tiers at or past its length fall back to
        // ogre6Table.
        if (tier >= table.length) {
            return Loot.ogre6Table;
        } else {
            return table[tier];
        }
    }

    @Override
    public boolean canInteract(Level level, Creature intractor, float mouseX, float mouseY) {
        return true;
    }
}
