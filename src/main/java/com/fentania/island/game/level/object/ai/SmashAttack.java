/*
 * Makes the owner jump at its current target and then hit a circle placed where the target stood
 * when the attack began. During the wind-up, updateDelay squashes the owner's sprite;
 * onStartAttack fixes the landing area, heading and distance; updateAttack then raises and lowers
 * the owner's height over a fixed jump time while pushing it along that heading, opens the hit
 * window on landing and finishes after a short wait. reset clears both timers so the attack can
 * run again.
 */
package com.fentania.island.game.level.object.ai;

import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.math.Circle;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Shape2D;
import com.fentania.island.GdxGame;
import com.fentania.island.assets.Colors;
import com.fentania.island.game.level.object.Creature;

//an attack where the owner jumps towards its target and hits the area where it lands
public class SmashAttack extends Attack {
	private int attackDamage;
	private Circle[] attackAreas;
	/**
	 * Circle radius; the area sprite is twice this wide.
	 */
	private float radius = 0.75f;
	private Sprite[] attackAreaSprites;
	/**
	 * Time since the jump began; it keeps growing after landing and is cleared only by reset.
	 */
	private float jumpTime = 0.0f;
	private float jumpDuration;
	private float forceToApply;
	private float direction;
	private float distanceToTravel;
	private float targetX;
	private float targetY;
	private float hitTime = 0.0f;
	/**
	 * Seconds the landing hit stays open before the attack finishes.
	 */
	private float hitWaitDuration = 0.1f;

	public SmashAttack(Creature owner, float radius) {
		super(owner);
		this.radius = radius;
		attackAreas = new Circle[1];
		attackAreaSprites = new Sprite[attackAreas.length];
		setDelayDuration(0.75f);
		attackAreas[0] = new Circle(owner.getPosition(), radius);
		for(int i = 0; i < attackAreaSprites.length; i++) {
			Sprite s = new Sprite(GdxGame.getInstance().getAssets().getAsset("attack_circle"));
			// Overwritten in onStartAttack with a height of 1.5 times the radius instead of 1.7.
			s.setSize(radius * 2f, radius * 1.7f);
			s.setOriginCenter();
			s.setColor(Colors.ATTACK_RED);
			attackAreaSprites[i] = s;
		}
		setAttackDamage(20);
	}

	public SmashAttack(Creature owner) {
		this(owner, 0.75f);
	}
	
	@Override
	public void reset() {
		super.reset();
		jumpTime = 0.0f;
		hitTime = 0.0f;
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
	public Shape2D[] getAttackAreas() {
		return attackAreas;
	}

	@Override
	public void onHitTarget(Creature creature) {
		
	}

	@Override
	public float getKnockbackForce() {
		return 0.0f;
	}

	@Override
	public Sprite[] getAttackAreaSprites() {
		return attackAreaSprites;
	}

	@Override
	public void updateDelay(float delta, float delayTime, float delayTimerDuration) {
		// Squash runs only in the second half of the delay; with a delay of 0.75 it starts at
		// 0.375, and at 0.5625 the fraction is 0.5, easing scaleY from 1 toward 0.75.
		float startBrakeTime = delayTimerDuration * 0.5f;
		if(delayTime >= startBrakeTime) {
			float scaleY = Interpolation.pow3Out.apply(1f, 0.75f, (delayTime - startBrakeTime) / (delayTimerDuration - startBrakeTime));
			Sprite s = getOwner().getSprite();
			// Bottom-centre origin keeps the sprite's feet in place while it shrinks vertically.
			s.setOrigin(s.getWidth() / 2f, 0.0f);
			s.setScale(1.0f, scaleY);
		}
	}

	@Override
	public void onStartAttack() {
		super.onStartAttack();
		Creature owner = getOwner();
		Creature target = owner.getCurrentTarget();
		float dx = target.getCenterX() - owner.getCenterX();
		// Vertical offset uses the base y of both creatures, not their centres, matching where the
		// landing circle is placed.
		float dy = target.getY() - owner.getY();
		float areaWidth = radius * 2.0f;
		float areaHeight = radius * 1.5f;
		direction = MathUtils.atan2(dy, dx);
		attackAreaSprites[0].setSize(areaWidth, areaHeight);
		// The landing spot is fixed now, so the target can step out of it during the jump.
		attackAreas[0].setPosition(target.getCenterX(), target.getY());
		attackAreaSprites[0].setPosition(target.getCenterX() - areaWidth / 2.0f, target.getY() - areaHeight / 2.0f);
		targetX = target.getCenterX();
		targetY = target.getY();
		distanceToTravel = (float) Math.sqrt(dx * dx + dy * dy);
		forceToApply = distanceToTravel * 1f;
		jumpDuration = 0.5f;
		setCanHitTarget(false);
	}

	@Override
	public void updateAttack(float delta) {
		Creature owner = getOwner();
		// First half of the jump rises to a height of 1.75 with pow2Out and the second half falls
		// back with pow2In; with a jump time of 0.5 the peak is at 0.25.
		if(jumpTime <= jumpDuration) {
			float jumpInterp = jumpTime / (jumpDuration / 2f);
			if(jumpTime <= jumpDuration / 2f) {
				getOwner().setZ(Interpolation.pow2Out.apply(0.0f, 1.75f, jumpInterp));
			} else {
				jumpInterp = (jumpTime - (jumpDuration / 2f)) / (jumpDuration - (jumpDuration / 2f));
				getOwner().setZ(Interpolation.pow2In.apply(1.75f, 0.0f, jumpInterp));
			}
			getStartPosition().dst(getOwner().getCenterX(), getOwner().getY());
			float xToApply = distanceToTravel * MathUtils.cos(direction);
			float yToApply = distanceToTravel * MathUtils.sin(direction);
			// Applied on every update until landing, with the full start-to-target distance as the
			// force along the heading.
			owner.applyForce(xToApply, yToApply);
		} else {
			getOwner().setZ(0.0f);
			// Hitting is allowed from the first update after landing; hitTime is checked before it
			// grows, so with updates of 0.05 the window stays open for three updates, until it
			// reaches 0.1.
			setCanHitTarget(true);
			if(hitTime >= hitWaitDuration) {
				setCanHitTarget(false);
				finish();
			}
			hitTime += delta;
		}
		jumpTime += delta;
	}

	@Override
	public void onEndAttack() {
		super.onEndAttack();
	}

	@Override
	public float getMinDistance() {
		return 2.0f;
	}
	
}
