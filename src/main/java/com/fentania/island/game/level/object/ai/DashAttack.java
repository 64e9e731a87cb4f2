/*
 * Melee dash in which, after a 1.5 second telegraph, the owner is pushed toward its target for up
 * to 3 units. A 1-unit-wide rectangle stretching from the start point serves as the hit area.
 * onStartAttack fixes the direction and places both the hit polygon and the full-length warning
 * sprite. updateAttack lengthens the polygon with the distance travelled and applies a force that
 * fades as the dash nears its end.
 */
package com.fentania.island.game.level.object.ai;

import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Polygon;
import com.badlogic.gdx.math.Shape2D;
import com.fentania.island.GdxGame;
import com.fentania.island.assets.Colors;
import com.fentania.island.game.level.object.Creature;

public class DashAttack extends Attack {

    private int attackDamage;

    private float direction;

    private float dashProgress = 0;
    private float dashLength = 3f;
    private float dashWidth = 1f;

    /**
     * Owner's object-collision setting, saved in onStartAttack and restored in onEndAttack.
     */
    private boolean initialCollideState;

    private Polygon[] attackAreas;
    private Sprite[] attackAreaSprites;
    private float[] dashProgressVertices;

    public DashAttack(Creature creature) {
        super(creature);
        attackAreas = new Polygon[1];
        dashProgressVertices = new float[8];
        Polygon polygon = new Polygon(dashProgressVertices);
        polygon.setOrigin(0, dashWidth / 2);
        attackAreas[0] = polygon;
        setDelayDuration(1.5f);

        attackAreaSprites = new Sprite[1];
        attackAreaSprites[0] = new Sprite(GdxGame.getInstance().getAssets().getAsset("attack_rect_1x3"));
        attackAreaSprites[0].setSize(dashWidth, dashLength);
        attackAreaSprites[0].setOrigin(dashWidth / 2, 0);
        attackAreaSprites[0].setColor(Colors.ATTACK_RED);

        setAttackDamage(5);
    }

    @Override
    public void updateAttack(float delta) {
        float traveledDistance = getStartPosition().dst(getOwner().getX(), getOwner().getY());
        // Progress is the distance from the start position divided by 3 units, so 1.5 units
        // travelled gives 0.5.
        dashProgress = traveledDistance / dashLength;

        // Indices 5 and 7 are the y values of the two far corners, so the hit rectangle grows from
        // zero to full length as progress rises.
        dashProgressVertices[5] = dashLength * dashProgress;
        dashProgressVertices[7] = dashLength * dashProgress;

        attackAreas[0].setRotation(attackAreas[0].getRotation());

        if (traveledDistance < dashLength) {
            // pow3In from 7 to 0 gives 7 - 7*progress^3, scaled by 60*delta. At progress 0.5 and
            // delta 1/60 that is 6.125.
            float force = Interpolation.pow3In.apply(7, 0, dashProgress) * 60 * delta;
            getOwner().applyForce(force * MathUtils.cos(direction), force * MathUtils.sin(direction));
        } else {
            finish();
        }

        // Stopping early, for example against a wall, also ends the dash once it is past 10% of
        // its length.
        if (dashProgress > 0.1f && getOwner().getVelocity().isZero()) {
            finish();
        }
    }

    @Override
    public void onAttack() {
        super.onAttack();
    }

    @Override
    public void onStartAttack() {
        super.onStartAttack();
        Creature owner = getOwner();
        Creature targetCreature = owner.getCurrentTarget();
        float dx = targetCreature.getCenterX() - owner.getCenterX();
        // Aims using horizontal centres and base y values, and the angle is in radians.
        this.direction = MathUtils.atan2(targetCreature.getY() - owner.getY(), dx);

        attackAreas[0].setPosition(getOwner().getCenterX() - dashWidth / 2, getOwner().getY());
        attackAreas[0].setOrigin(dashWidth / 2, 0);
        // The shapes extend along local +y, so 90 degrees are subtracted to point that axis along
        // the dash angle.
        attackAreas[0].setRotation(this.direction * MathUtils.radiansToDegrees - 90);
        attackAreaSprites[0].setPosition(getOwner().getCenterX() - dashWidth / 2, getOwner().getY());
        attackAreaSprites[0].setOrigin(dashWidth / 2, 0);
        attackAreaSprites[0].setRotation(this.direction * MathUtils.radiansToDegrees - 90);

        initialCollideState = owner.doesCollideWithObjects();
    }

    @Override
    public void onHitTarget(Creature target) {

    }

    @Override
    public void onEndAttack() {
        super.onEndAttack();

        getOwner().setCollideWithObjects(initialCollideState);
    }

    @Override
    public float getKnockbackForce() {
        return 0;
    }

    @Override
    public int getAttackDamage() {
        return attackDamage;
    }

    @Override
    public void setAttackDamage(int attackDamage) {
        this.attackDamage = attackDamage;
    }

    @Override
    public float getMinDistance() {
        return 3;
    }

    @Override
    public void reset() {
        super.reset();
        dashProgress = 0;
        // Collapses the polygon to zero length, with corners (0,0), (1,0), (1,0), (0,0), ready to
        // grow in the next dash.
        dashProgressVertices[0] = 0;
        dashProgressVertices[1] = 0;
        dashProgressVertices[2] = dashWidth;
        dashProgressVertices[3] = 0;
        dashProgressVertices[4] = dashWidth;
        dashProgressVertices[5] = dashLength * 0;
        dashProgressVertices[6] = 0;
        dashProgressVertices[7] = dashLength * 0;
    }

    @Override
    public Shape2D[] getAttackAreas() {
        return attackAreas;
    }

    @Override
    public Sprite[] getAttackAreaSprites() {
        return attackAreaSprites;
    }
}
