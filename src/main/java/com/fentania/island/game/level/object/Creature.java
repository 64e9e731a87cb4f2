/*
 * Base class for every creature: each tick it updates two gdx-ai state machines, one for behaviour
 * and one for movement, then turns steering, path or straight-line movement into forces. It then
 * animates a hop or swim offset, advances timed interactions, attacks and knockback, and finally
 * handles death: particles, loot in survival mode, score and hearts in arena mode, and removal.
 * The movement states share the creature's walk target, path, path node and node index, and hand
 * control to one another. Damage arrives through interact or hit, passes through setHealth, and is
 * later checked by tick.
 */
package com.fentania.island.game.level.object;

import com.badlogic.gdx.ai.fsm.DefaultStateMachine;
import com.badlogic.gdx.ai.fsm.State;
import com.badlogic.gdx.ai.msg.Telegram;
import com.badlogic.gdx.ai.pfa.DefaultGraphPath;
import com.badlogic.gdx.ai.steer.Steerable;
import com.badlogic.gdx.ai.steer.SteeringAcceleration;
import com.badlogic.gdx.ai.steer.SteeringBehavior;
import com.badlogic.gdx.ai.steer.behaviors.Flee;
import com.badlogic.gdx.ai.steer.behaviors.Pursue;
import com.badlogic.gdx.ai.steer.behaviors.Wander;
import com.badlogic.gdx.ai.utils.Location;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.graphics.glutils.ShapeRenderer;
import com.badlogic.gdx.math.Circle;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Polygon;
import com.badlogic.gdx.math.Shape2D;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.fentania.island.GdxGame;
import com.fentania.island.assets.Assets;
import com.fentania.island.assets.Colors;
import com.fentania.island.game.GameWorld;
import com.fentania.island.game.Level;
import com.fentania.island.game.level.InteractEvent;
import com.fentania.island.game.level.Interactable;
import com.fentania.island.game.level.item.Item;
import com.fentania.island.game.level.item.ItemContainer;
import com.fentania.island.game.level.item.LootTable;
import com.fentania.island.game.level.item.ToolItem;
import com.fentania.island.game.level.object.ai.Attack;
import com.fentania.island.game.level.object.ai.CreatureHeuristic;
import com.fentania.island.game.level.object.ai.CreatureState;
import com.fentania.island.game.level.object.ai.Node;
import com.fentania.island.game.level.object.ai.WalkTarget;
import com.fentania.island.game.level.tile.Tile;
import com.fentania.island.game.level.tile.TileObject;
import com.fentania.island.game.level.tile.Tiles;
import com.fentania.island.screen.ui.StatBar;

/**
 * Subclasses supply max health and loot. As a Steerable, it lets Wander, Flee and Pursue read its
 * position and velocity and also use it as their limiter.
 */
public abstract class Creature extends DynamicGameObject implements Steerable<Vector2> {
	
	/**
	 * Only stored and returned for the Steerable contract.
	 */
	private boolean isTagged;

	/**
	 * Set by enterTile. It drives the sprite scale and region, the sink offset and the hop height.
	 */
	private boolean swimming;
	
	// AI
	private DefaultStateMachine<Creature, CreatureState> stateMachine;
	
	// AI movement
	private DefaultStateMachine<Creature, CreatureMovementState> movementMachine;
	
	/**
	 * Set by the Wander, Flee and Pursue states and cleared by movement-state exit and by
	 * IdleState. tick applies it only while it is non-null and no attack is running.
	 */
	private SteeringBehavior<Vector2> currentSteeringBehaviour;
	/**
	 * Built around steeringVector, so calculateSteering writes its linear result into that vector,
	 * which tick then reads.
	 */
	private SteeringAcceleration<Vector2> steeringAcceleration;
	private Vector2 steeringVector;

	/**
	 * Holds copies of path nodes made by requestMoveToPoint. currentPathNode is the node being
	 * walked to, and nodeIndex is its position in the path.
	 */
	private DefaultGraphPath<Node> graphPath;
	private Node currentPathNode;
	/**
	 * Target tile of the last path search. AStarState.enter searches only when the new target tile
	 * differs from it.
	 */
	private int pathX, pathY;
	private int nodeIndex;
	/**
	 * Stateless heuristic shared by all creatures.
	 */
	private static final CreatureHeuristic HEURISTIC = new CreatureHeuristic();
	
	
	/**
	 * Destination for FollowState and AStarState. IdleState.enter clears it.
	 */
	private WalkTarget walkTarget;
	/**
	 * Set by movement-state enter and exit. While true, moveTime advances the hop phase.
	 */
	private boolean isMoving = false;
	private float moveTime = 0;
	
	// Interacting
	private InteractEvent currentInteractEvent;
	/**
	 * Seconds of in-range time between two interact calls.
	 */
	private float interactSpeed = 0.25F;
	private float interactTime = 0;
	/**
	 * After an end or cancel, no event is processed until interactCooldownTime reaches this value.
	 */
	private float interactCooldownDuration = 0.5F;
	private float interactCooldownTime = 0;
	/**
	 * Tracks whether onBeginInteract has fired for the current stroke, so it is called once per
	 * stroke.
	 */
	private boolean hasBegunInteract = false;
	
	// Attack
	private Attack currentAttack;
	/**
	 * Set to whoever interacts with this creature. It is the target for Flee and Pursue, and
	 * doAttack and tryAttack do nothing while it is null.
	 */
	private Creature currentTarget;
	private boolean isDoingAttack = false;
	
	/**
	 * attackCooldownTime grows only while an attack and target are set and no attack runs. It
	 * resets to 0 when an attack ends.
	 */
	private float attackCooldown = 0.5F;
	private float attackCooldownTime = 0;
	
	// Health
	private int health;
	CreatureUV baseUVHandler;
	/**
	 * While true, setHealth forces health to the maximum, so the death check in tick never fires.
	 */
	private boolean isInvulnerable = false;
	/**
	 * False until spawn.
	 */
	private boolean isAlive = false;
	
	// Knockback
	private float knockbackDirection, knockbackForce, knockbackTime, knockbackDuration;
	/**
	 * Cleared by doKnockback once knockbackTime passes knockbackDuration.
	 */
	private boolean isKnockingBack = false;

	// Health bar
	private StatBar.HealthBar healthBar;
	
	/**
	 * init runs after the superclass constructor because it reads the sprite.
	 */
	public Creature(TextureRegion textureRegion) {
		super(textureRegion);
		init();
	}
	
	public Creature(TextureRegion textureRegion, float width, float height) {
		super(textureRegion, width, height);
		init();
	}
	
	/**
	 * setInitialState does not call enter, so IdleState.enter is not run and isMoving keeps its
	 * default of false.
	 */
	private void init() {
		this.graphPath = new DefaultGraphPath<>();
		
		this.stateMachine = new DefaultStateMachine<>();
		this.stateMachine.setOwner(this);
		this.stateMachine.setInitialState(CreatureState.DEFAULT_STATE);
		
		this.movementMachine = new DefaultStateMachine<>();
		this.movementMachine.setOwner(this);
		this.movementMachine.setInitialState(CreatureMovementState.IdleState);
		
		this.steeringVector = new Vector2();
		this.steeringAcceleration = new SteeringAcceleration<>(this.steeringVector);
		
		// Runs during construction, so a subclass getMaxHealth must not rely on its own instance
		// fields, which are not yet assigned.
		setHealth(this.getMaxHealth());
		
		this.setCollideWithObjects(false);
		
		// Sprite offset and scale for swimming in water
		baseUVHandler = new CreatureUV();
		// Records from the sprite the handler whose normal and swimming coordinates
		// setSpriteForSwimming later applies.
		baseUVHandler.set(sprite);
	}
	
	public abstract int getMaxHealth();
	public abstract LootTable getLoot();
	
	@Override
	public void tick(float delta) {
		// The order matters: behaviour states may change movement state before the movement
		// machine updates, and the death check comes after interact, attack and knockback so that
		// damage from this tick counts.
		super.tick(delta);
		
		this.stateMachine.update();
		
		this.movementMachine.update();
		
		// Skipped during an attack so the steering does not pull against the attack's own motion.
		// The force is the steering acceleration times 7 times delta.
		if(this.currentSteeringBehaviour != null && !this.isDoingAttack) {
			this.currentSteeringBehaviour.calculateSteering(steeringAcceleration);
			this.applyForce(this.steeringVector.x * 7F * delta, this.steeringVector.y * 7F * delta);
		}
		
		float offY = 0F;
		
		// A swimming sprite is sunk by half its height.
		if(this.swimming) {
			offY = this.sprite.getHeight() * 0.5F;
		}
		
		// Create hopping animation
		float increment = 10;
		if(!swimming) {
			// Divisor for the hop height. With a max acceleration of 20, it is 40 / 20 = 2, so the
			// peak offset is 0.5. Faster creatures hop lower, and swimmers always use 10, giving a
			// peak of 0.1.
			increment = (10F / this.getMaxLinearAcceleration()) * 4F;
		}
		
		if(this.isMoving) {
			this.moveTime += delta;

			// sin² stays within 0 to 1 and repeats every π / 7.5, about 0.42 s, so the sprite hops
			// up and lands.
			float sinValue = MathUtils.sin(this.moveTime * 7.5F);
			this.spriteOffsetY = (sinValue * sinValue) / increment;
			this.spriteOffsetY -= offY;
		}else {
			// The sink offset is added back before the decay so that only the hop part shrinks. It
			// is subtracted again afterwards.
			this.spriteOffsetY += offY;
			// The divisor is 1.25 per 1/60 s, so the offset shrinks to 80% each 60th of a second at
			// any frame rate.
			this.spriteOffsetY /= (float) Math.pow(1.25F, 60F * delta);
			
			// A NaN offset is reset so it cannot spread into rendering.
			if(Float.isNaN(this.spriteOffsetY)) {
				this.spriteOffsetY = 0F;
			}
			this.spriteOffsetY -= offY;
			// A new walk then starts at phase 0, with the sprite on the ground.
			this.moveTime = 0;
		}
		
		setSpriteForSwimming(this.sprite, this.baseUVHandler);
		
		this.doInteract(delta);
		
		this.doAttack(delta);
		
		this.doKnockback(delta);
		
		// Loot is spawned only in survival mode, at the creature's x and y.
		if(this.health <= 0) {
			this.currentLevel.spawnParticle(Level.PARTICLE_DUST_POINT, this.getCenterX(), this.getCenterY(), Colors.ATTACK_RED);
			
			LootTable lootTable = this.getLoot();
			if(lootTable != null) {
				if(this.currentLevel.getGameWorld().getGameMode() == GameWorld.MODE_SURVIVAL) {
					for(ItemContainer itemContainer: lootTable.getRandomLootTable()) {
						this.currentLevel.spawnItem(itemContainer.getItem(), itemContainer.getCount(), this.getX(), this.getY());
					}
				}
			}
			
			// The bar fades over 0.5 s and is removed. Dropping the reference stops the
			// positioning code below from using it.
			if(this.healthBar != null) {
				this.healthBar.addAction(Actions.sequence(Actions.fadeOut(0.5F), Actions.removeActor()));
				this.healthBar = null;
			}

			if(this.currentLevel.getGameWorld().getGameMode() == GameWorld.MODE_ARENA) {
				// Arena score gained equals the creature's max health.
				this.currentLevel.getPlayer().addScore(this.getMaxHealth());

				// Spawn in some heart's?
				if(MathUtils.randomBoolean(0.25F)) {
					int randomNumber = MathUtils.random(1, 1);

					for (int i = 0; i < randomNumber; i++) {
						HeartObject heart = new HeartObject();
						this.currentLevel.spawn(heart, this.getX(), this.getY());
						heart.applyForce(MathUtils.random(-15F, 15F), MathUtils.random(-15F, 15F));
					}
				}
			}

			this.remove();
			
			// Death
			this.onDeath();
		}

		// Keeps the bar centred over the creature, just above the top of the sprite.
		if(this.healthBar != null) {
			this.healthBar.setPosition(this.getCenterX() - this.healthBar.getWidth() * 0.5F, this.getY() + this.getSprite().getHeight());
			this.healthBar.invalidateHierarchy();
		}
	}

	public void onDeath() {}
	
	/**
	 * Draws the attack only while it is running.
	 */
	public void renderBackground(Batch batch) {
		// Attack
		if(this.currentAttack != null && this.isDoingAttack) {
			this.currentAttack.render(batch);
		}
	}
	
	/**
	 * Runs only once the cooldown has elapsed. If the interactable refuses, the event is
	 * cancelled. Out of range, an idle creature is sent to the walk target. In range, interact is
	 * called once interactTime reaches interactSpeed. Each stroke ends with onEndInteract, which
	 * resets the cooldown, so strokes come about 0.5 + 0.25 = 0.75 s apart. The event is cleared
	 * once it is finished, becomes refused, or was cleared during interact.
	 */
	protected void doInteract(float delta) {
		if(this.interactCooldownTime >= this.interactCooldownDuration) {
			if(this.currentInteractEvent != null) {
				if(this.currentInteractEvent.getInteractable() != null) {
					float tileX = this.currentInteractEvent.getWalkTarget().getX();
					float tileY = this.currentInteractEvent.getWalkTarget().getY();
					float distanceToTarget = this.currentInteractEvent.getWalkTarget().dst(this.getCenterX(), this.getCenterY());
					
					Interactable interactObject = this.currentInteractEvent.getInteractable();
					if(interactObject.canInteract(this.currentLevel, this, tileX, tileY)) {
						if(distanceToTarget <= this.currentInteractEvent.getInteractDistance()) {
							if(!this.hasBegunInteract) {
								this.onBeginInteract(this.currentInteractEvent);
								this.hasBegunInteract = true;
							}
							
							// interactTime grows only after this check, so on the first in-range
							// tick, with interactTime at 0, there is no stroke.
							if(this.interactTime >= this.interactSpeed) {
								boolean doEndInteract = false;

								interactObject.interact(this.currentInteractEvent, this.currentLevel, this, tileX, tileY);
								
								if(this.currentInteractEvent == null) {
									doEndInteract = true;
								}else {
									if(this.currentInteractEvent.isFinished() || !interactObject.canInteract(this.currentLevel, this, tileX, tileY)) {
										doEndInteract = true;
									}else {
										this.onEndInteract(this.currentInteractEvent);
										this.hasBegunInteract = false;
									}
								}
								
								this.interactTime = 0;
								
								if(doEndInteract) {
									this.onEndInteract(this.currentInteractEvent);
									this.setCurrentInteractEvent(null);
									this.hasBegunInteract = false;
								}
							}
							
							this.interactTime += delta;
						}else {
							// A path or follow already in progress is left alone.
							if(this.movementMachine.getCurrentState() == CreatureMovementState.IdleState) {
								this.setWalkTarget(this.currentInteractEvent.getWalkTarget());
								this.movementMachine.changeState(CreatureMovementState.FollowState);
							}
						}
					}else {
						// Only a begun interaction has its event finished and its timer reset.
						if(this.hasBegunInteract) {
							this.currentInteractEvent.finish();
							this.onCancelInteract(this.currentInteractEvent);
							this.setCurrentInteractEvent(null);
							this.hasBegunInteract = false;
							this.interactTime = 0;
						}else {
							this.onCancelInteract(this.currentInteractEvent);
							this.setCurrentInteractEvent(null);
						}
					}
				}
			}
		}
		
		// Grows every tick, even with no event, so after a long idle the first event is handled at
		// once.
		this.interactCooldownTime += delta;
	}
	
	/**
	 * The push fades in with pow3Out of the progress: 0 at the start, 0.875 at the half-way point,
	 * 1 at the end. The duration must be above zero, as the progress divides by it. The knockback
	 * stops on the first tick after knockbackTime exceeds the duration.
	 */
	protected void doKnockback(float delta) {
		if(this.isKnockingBack) {
			if(this.knockbackTime <= this.knockbackDuration) {
				float forceX = (this.knockbackForce * MathUtils.cos(knockbackDirection));
				float forceY = (this.knockbackForce * MathUtils.sin(knockbackDirection));
				
				float multi = Interpolation.pow3Out.apply(this.knockbackTime / this.knockbackDuration);
				
				this.applyForce(forceX * multi, forceY * multi);
			}else {
				this.isKnockingBack = false;
			}
			
			this.knockbackTime += delta;
		}
	}
	
	/**
	 * Does nothing unless both an attack and a target are set. When an attack finishes, the
	 * cooldown restarts.
	 */
	protected void doAttack(float delta) {
		if(this.currentAttack != null && this.currentTarget != null) {
			if(this.isDoingAttack) {
				this.currentAttack.update(delta);

				if(this.currentAttack.isFinished()) {
					this.isDoingAttack = false;
					this.attackCooldownTime = 0;
					this.currentAttack.onEndAttack();
				}
			}else {
				this.attackCooldownTime += delta;
			}
		}
	}
	
	/**
	 * currentAttack must be set before a target makes this reachable, because it is used without a
	 * check.
	 */
	public void tryAttack() {
		if(this.currentTarget != null) {
			if(!this.isDoingAttack) {
				if(this.attackCooldownTime >= this.attackCooldown) {
					this.isDoingAttack = true;
					this.currentAttack.reset();
					this.currentAttack.onStartAttack();
				}
			}
		}
	}
	
	/**
	 * Ends the attack in the same way as a natural finish, but calls cancelAttack first.
	 */
	public void cancelCurrentAttack() {
		if(this.isDoingAttack) {
			this.currentAttack.cancelAttack();
			this.isDoingAttack = false;
			this.attackCooldownTime = 0;
			this.currentAttack.onEndAttack();
		}
	}
	
	/**
	 * Being interacted with counts as being struck. The source becomes the target and the current
	 * behaviour state is told about it. A Humanoid holding a tool deals damage level × (tier + 2).
	 * For example, damage level 2 at tier 1 gives 6 damage and 0.1 knockback. An empty hand deals
	 * 1 damage, and other items or sources deal nothing.
	 */
	@Override
	public void interact(InteractEvent interactEvent, Level level, Creature sourceCreature, float tileX, float tileY) {
		super.interact(interactEvent, level, sourceCreature, tileX, tileY);
		
		// Set target
		this.setCurrentTarget(sourceCreature);
		
		if(this.getStateMachine().getCurrentState() != null) {
			this.getStateMachine().getCurrentState().onInteract(interactEvent, level, sourceCreature, tileX, tileY);
		}
		
		int hitDamage = 0;
		float knockbackForce = 0;
		
		if(sourceCreature instanceof Humanoid) {
			Humanoid humanoid = (Humanoid)sourceCreature;
			Item heldItem = humanoid.getActiveItem();
			if(heldItem instanceof ToolItem) {
				ToolItem weapon = (ToolItem)heldItem;
				
				hitDamage = weapon.getToolType().getDamageLevel() * (weapon.getTier() + 2);
				
				knockbackForce = 0.1F * weapon.getTier();
			}else if(heldItem == null) {
				hitDamage = 1;
			}
		}
		
		if(hitDamage > 0) {
			this.hit(sourceCreature, hitDamage, knockbackForce);

			// Finishing the event stops the source from striking again once health reaches 0.
			if(this.getHealth() <= 0) {
				interactEvent.finish();
			}
		}
	}
	
	/**
	 * Fills path with a copy of the found nodes, in world tiles. The level's nodes are pooled and
	 * freed at the next search by any creature. On failure path is left empty.
	 */
	public void requestMoveToPoint(DefaultGraphPath<Node> path, int targetX, int targetY) {
		DefaultGraphPath<Node> foundPath = new DefaultGraphPath<>();
		// The search starts from the creature's current tile.
		if(this.currentLevel.findPath(foundPath, HEURISTIC, this.getTileX(), this.getTileY(), targetX, targetY)) {
			for(Node node: foundPath) {
				path.add(new Node().set(node.getX(), node.getY(), this.currentLevel.getWidth()));
			}
		}
	}
	
	/**
	 * The force applied on each update by FollowState and AStarState.
	 */
	public float getMovementSpeed() {
		return 2.0F;
	}
	
	@Override
	public Vector2 getLinearVelocity() {
		return this.getVelocity();
	}

	@Override
	public float getAngularVelocity() {
		return 0;
	}

	@Override
	public float getBoundingRadius() {
		return this.getMaxBound() / 2.0F;
	}

	@Override
	public boolean isTagged() {
		return this.isTagged;
	}

	@Override
	public void setTagged(boolean tagged) {
		this.isTagged = tagged;
	}

	@Override
	public Vector2 getPosition() {
		return this.getLastPosition();
	}

	@Override
	public float getOrientation() {
		return 0;
	}

	@Override
	public void setOrientation(float orientation) {
		
	}

	@Override
	public float vectorToAngle(Vector2 vector) {
		return MathUtils.atan2(vector.y, vector.x);
	}

	@Override
	public Vector2 angleToVector(Vector2 outVector, float angle) {
		return outVector.set(MathUtils.cos(angle), MathUtils.sin(angle));
	}

	@Override
	public Location<Vector2> newLocation() {
		return null;
	}
	
	public SteeringBehavior<Vector2> getCurrentSteeringBehaviour() {
		return currentSteeringBehaviour;
	}

	public void setCurrentSteeringBehaviour(SteeringBehavior<Vector2> currentSteeringBehaviour) {
		this.currentSteeringBehaviour = currentSteeringBehaviour;
	}

	public void onBeginInteract(InteractEvent interactEvent) {
		
	}
	
	/**
	 * Restarting the cooldown makes the next event wait interactCooldownDuration.
	 */
	public void onCancelInteract(InteractEvent interactEvent) {
		this.interactCooldownTime = 0;
	}
	
	public void onEndInteract(InteractEvent interactEvent) {
		this.interactCooldownTime = 0;
	}
	
	public DefaultStateMachine<Creature, CreatureMovementState> getMovementMachine() {
		return movementMachine;
	}
	
	public DefaultStateMachine<Creature, CreatureState> getStateMachine() {
		return stateMachine;
	}
	
	public void setWalkTarget(WalkTarget walkTarget) {
		this.walkTarget = walkTarget;
	}
	
	public WalkTarget getWalkTarget() {
		return walkTarget;
	}
	
	private void setIsMoving(boolean isMoving) {
		this.isMoving = isMoving;
	}
	
	public boolean isMoving() {
		return isMoving;
	}
	
	/**
	 * The old event is ended with onEnd(true) before being replaced. Passing the same event ends
	 * it and begins it again, while null only ends the old one.
	 */
	protected void setCurrentInteractEvent(InteractEvent e) {
		if(this.currentInteractEvent != null) {
			this.currentInteractEvent.onEnd(true);
		}
		
		this.currentInteractEvent = e;
		
		if(this.currentInteractEvent != null) {
			this.currentInteractEvent.onBegin();
		}
	}
	
	public float getInteractSpeed() {
		return interactSpeed;
	}
	
	public boolean canSwim() {
		return true;
	}
	
	public Creature getCurrentTarget() {
		return currentTarget;
	}
	
	public void setCurrentTarget(Creature currentTarget) {
		this.currentTarget = currentTarget;
	}
	
	public Attack getCurrentAttack() {
		return currentAttack;
	}
	
	public boolean isDoingAttack() {
		return isDoingAttack;
	}

	public void setCurrentAttack(Attack currentAttack) {
		this.currentAttack = currentAttack;
	}

	public int getHealth() {
		return this.health;
	}
	
	/**
	 * Clamped to the range 0 to max. With a max of 10, 14 becomes 10 and -3 becomes 0.
	 */
	public void setHealth(int health) {
		this.health = MathUtils.clamp(health, 0, getMaxHealth());

		if(this.isInvulnerable) {
			this.health = this.getMaxHealth();
		}
	}
	
	/**
	 * The attack is notified after the damage and knockback have been applied.
	 */
	public void hit(GameObject sourceObject, Attack sourceAttack) {
		this.hit(sourceObject, sourceAttack.getAttackDamage(), sourceAttack.getKnockbackForce());
		sourceAttack.onHitTarget(this);
	}
	
	public void hit(GameObject sourceObject, int hitDamage, float knockbackForce) {
		// The angle runs from the source's x and y to this creature's, so the knockback pushes it
		// away.
		float angle = MathUtils.atan2(this.getY() - sourceObject.getY(), this.getX() - sourceObject.getX());
		
		this.hit(hitDamage, knockbackForce, angle);
	}
	
	/**
	 * Drops the reference once the bar has faded, so the next hit creates a new bar rather than
	 * updating one that was removed.
	 */
	private final Runnable REMOVE_HEALTHBAR = new Runnable() {
		@Override
		public void run() {
			healthBar = null;
		}
	};
	
	/**
	 * The knockback lasts 0.1 s. Zero damage with a positive force still knocks back. A non-player
	 * gets a health bar and a sound, and clearActions restarts the bar's 5 s display timer on
	 * every hit.
	 */
	public void hit(int hitDamage, float knockbackForce, float angle) {
		this.setHealth(this.health - hitDamage);
		
		if(knockbackForce > 0) {
			this.applyKnockback(knockbackForce, 0.1F, angle);
		}
		
		if(hitDamage > 0) {
			this.currentLevel.getLevelUI().addHealthLossImage(this);
			
			if(!(this instanceof Player)) {
				if(this.healthBar == null) {
					this.healthBar = currentLevel.getLevelUI().addHealthBar(this);
				}else {
					this.healthBar.update();
				}
				
				this.healthBar.clearActions();
				this.healthBar.addAction(Actions.sequence(
						Actions.delay(5.0F), 
						Actions.fadeOut(1.0F), 
						Actions.run(REMOVE_HEALTHBAR), 
						Actions.removeActor()));

				GdxGame.getInstance().playSound(Assets.SOUND_HIT, false);
			}
		}
	}
	
	/**
	 * Replaces any knockback already running, restarting its timer.
	 */
	public void applyKnockback(float force, float duration, float direction) {
		this.isKnockingBack = true;
		this.knockbackForce = force;
		this.knockbackTime = 0;
		this.knockbackDuration = duration;
		this.knockbackDirection = direction;
	}
	
	@Override
	public void spawn(Level level, float x, float y) {
		super.spawn(level, x, y);
		
		this.isAlive = true;
	}
	
	public boolean isInvulnerable() {
		return isInvulnerable;
	}
	
	public void setInvulnerable(boolean isInvulnerable) {
		this.isInvulnerable = isInvulnerable;
	}
	
	@Override
	public void onCollideWithWorld(Tile tile, int tileX, int tileY, float absX, float absY, float velX, float velY) {
		super.onCollideWithWorld(tile, tileX, tileY, absX, absY, velX, velY);
		
		// The attack is cancelled only on a solid tile when absX or absY exceeds 0.1.
		if(tile.isSolid(this)) {
			if(absX > 0.1F || absY > 0.1F) {
				cancelCurrentAttack();
			}
		}
	}
	
	@Override
	public void enterTile(Tile tile, TileObject tileObject) {
		// Only the ground water tile counts as water, and every other tile ends swimming.
		if(tile == Tiles.groundWaterTile) {			
			if(!swimming) {
				setSwimming(true);
			}
			
		}else {
			if(this.swimming) {
				setSwimming(false);
			}
		}
	}
	
	/**
	 * Draws the attack areas: polygons through their transformed vertices, circles with 10
	 * segments. Other shape types are not drawn.
	 */
	@Override
	public void renderDebug(ShapeRenderer shapeRenderer) {
		super.renderDebug(shapeRenderer);
		
		if(this.isDoingAttack) {
			for(Shape2D shape: this.currentAttack.getAttackAreas()) {
				if(shape instanceof Polygon) {
					shapeRenderer.polygon(((Polygon)shape).getTransformedVertices());
				}else if(shape instanceof Circle) {
					Circle shapeAsCircle = (Circle)shape;
					shapeRenderer.circle(shapeAsCircle.x, shapeAsCircle.y, shapeAsCircle.radius, 10);
				}
			}
		}
	}
	
	public boolean isAlive() {
		return isAlive;
	}
	
	public void setAlive(boolean isAlive) {
		this.isAlive = isAlive;
	}
	
	public boolean isSwimming() {
		return swimming;
	}
	
	/**
	 * Leaving water clears the sink offset and hop phase. On entering, tick adds the sink itself.
	 */
	private void setSwimming(boolean swimming) {
		this.swimming = swimming;
		if(!this.swimming) {
			this.spriteOffsetY = 0;
			this.moveTime = 0;
		}
	}
	
	/**
	 * A sprite with no texture is left as it is. In water, the height is scaled to 2/3 and the
	 * swimming region is shown.
	 */
	protected void setSpriteForSwimming(Sprite sprite, CreatureUV uvHandler) {
		if(sprite.getTexture() == null) return;
		
		if(this.swimming) {
			sprite.setScale(1, 0.666666666F);
			sprite.setRegion(uvHandler.getSwimmingU(), uvHandler.getSwimmingV(), uvHandler.getSwimmingU2(), uvHandler.getSwimmingV2());
		}else {
			sprite.setScale(1, 1);
			sprite.setRegion(uvHandler.getNormalU(), uvHandler.getNormalV(), uvHandler.getNormalU2(), uvHandler.getNormalV2());
		}
	}
	
	public InteractEvent getCurrentInteractEvent() {
		return currentInteractEvent;
	}
	
	/**
	 * Movement states run by the creature's movement machine. The shared enter marks the creature
	 * as moving, and the shared exit stops it and clears steering. Walk-target states apply forces
	 * directly, while Wander, Flee and Pursue install a steering behaviour that tick applies.
	 */
	public enum CreatureMovementState implements State<Creature> {
		/**
		 * Follows a path to the walk target. The node at index 1 is taken first, skipping the
		 * first node. With no walk target, it goes idle. If the path has one node or fewer,
		 * currentPathNode stays null and update hands over to FollowState.
		 */
		AStarState() {
			@Override
			public void enter(Creature entity) {
				super.enter(entity);
				
				if(entity.walkTarget == null) {
					entity.getMovementMachine().changeState(IdleState);
					return;
				}
				
				entity.graphPath.clear();
				
				int targetX = (int)entity.walkTarget.getX();
				int targetY = (int)entity.walkTarget.getY();
				
				if(targetX != entity.pathX || targetY != entity.pathY) {
					entity.requestMoveToPoint(entity.graphPath, targetX, targetY);
					
					if(entity.graphPath.getCount() > 1) {
						entity.currentPathNode = entity.graphPath.get(1);
					}
					
					entity.pathX = targetX;
					entity.pathY = targetY;
				}
			}

			@Override
			public void update(Creature entity) {
				// Be finished moving to path?
				if(entity.currentPathNode == null && entity.walkTarget != null) {
					entity.setWalkTarget(new WalkTarget(
							new Vector2(entity.walkTarget.getX(), entity.getWalkTarget().getY()), 
							entity.getWalkTarget().getTargetDistance()));
					entity.movementMachine.changeState(FollowState);
					return;
				}
				
				// Does not have walk target anymore?
				if(entity.walkTarget == null) {
					entity.getMovementMachine().changeState(IdleState);
					return;
				}
				
				// Aims at the centre of the node's tile, measured from the creature's centre x and
				// its y.
				float targetX = entity.currentPathNode.getX() + 0.5F;
				float targetY = entity.currentPathNode.getY() + 0.5F;
				float x = targetX - entity.getCenterX();
				float y = targetY - entity.getY();
				
				float travelDistance = (float)Math.sqrt((x * x) + (y * y));
				
				// Within 0.2 of the node counts as arriving there.
				if(MathUtils.isZero(travelDistance, 0.2F)) {					
					entity.nodeIndex++;
					if(entity.nodeIndex < entity.graphPath.getCount()) {
						entity.currentPathNode = entity.graphPath.get(entity.nodeIndex);
					}else {
						// Reached destination
						if(entity.currentInteractEvent != null) {
							int tileX = entity.getTileX();
							int tileY = entity.getTileY();
							int targetTileX = entity.currentInteractEvent.getInteractTileX();
							int targetTileY = entity.currentInteractEvent.getInteractTileY();
							
							float distanceToTarget = entity.walkTarget.dst(entity.getCenterX(), entity.getY());
							
							// When the path ends away from the interact tile, or still outside the
							// target distance, the rest is walked in a straight line.
							if(tileX != targetTileX || tileY != targetTileY || distanceToTarget >= entity.walkTarget.getTargetDistance()) {
								entity.setWalkTarget(new WalkTarget(
										new Vector2(entity.walkTarget.getX(), entity.getWalkTarget().getY()), 
										entity.getWalkTarget().getTargetDistance()));
								entity.movementMachine.changeState(FollowState);
								return;
							}
						}
						
						// Change state to idle
						entity.movementMachine.changeState(IdleState);
					}
				}else {
					float direction = MathUtils.atan2(y, x);
					float movementSpeed = entity.getMovementSpeed();
					entity.applyForce(
							MathUtils.cos(direction) * movementSpeed, 
							MathUtils.sin(direction) * movementSpeed);
				}
			}
			
			@Override
			public void exit(Creature entity) {
				super.exit(entity);
				
				// Resets the node state so that the next path walk starts fresh.
				entity.currentPathNode = null;
				entity.nodeIndex = 0;
			}
		},
		/**
		 * Walks in a straight line to the walk target and goes idle once within its target
		 * distance.
		 */
		FollowState() {
			@Override
			public void update(Creature entity) {
				if(entity.walkTarget == null) {
					entity.getMovementMachine().changeState(IdleState);
					return;
				}
				
				float targetX = entity.walkTarget.getX();
				float targetY = entity.walkTarget.getY();
				
				float x = targetX - entity.getCenterX();
				float y = targetY - entity.getY();
				
				float travelDistance = entity.walkTarget.dst(entity.getCenterX(), entity.getY());
				if(travelDistance <= entity.walkTarget.getTargetDistance()) {
					// Reached destination
					entity.movementMachine.changeState(IdleState);
					return;
				}
				
				float direction = MathUtils.atan2(y, x);
				float movementSpeed = entity.getMovementSpeed();
				entity.applyForce(
						MathUtils.cos(direction) * movementSpeed, 
						MathUtils.sin(direction) * movementSpeed);
			}
			
			@Override
			public void exit(Creature entity) {
				super.exit(entity);
				
				entity.currentPathNode = null;
			}
		},
		IdleState() {
			@Override
			public void enter(Creature entity) {
				// The shared enter sets moving, and this step undoes it. The walk target and
				// steering are dropped.
				super.enter(entity);
				
				entity.setIsMoving(false);
				entity.walkTarget = null;
				entity.setCurrentSteeringBehaviour(null);
			}
			
			@Override
			public void update(Creature entity) {
				entity.setIsMoving(false);
			}
		},
		/**
		 * Steers at random using gdx-ai Wander, with a rate of 10π rad/s and a radius of 400.
		 */
		WanderState() {
			@Override
			public void enter(Creature entity) {
				super.enter(entity);
				
				entity.setWalkTarget(null);

				Wander<Vector2> wander = new Wander<>(entity);
				wander.setLimiter(entity);
				
				wander.setWanderRate(MathUtils.PI * 10F)
				.setWanderRadius(400F)
				.setFaceEnabled(false);

				entity.setCurrentSteeringBehaviour(wander);
			}

			@Override
			public void update(Creature entity) {}
		},
		/**
		 * Steers away from the current target, which must be set before this state is entered.
		 */
		FleeState() {
			@Override
			public void enter(Creature entity) {
				super.enter(entity);
				
				entity.setWalkTarget(null);
				
				Flee<Vector2> flee = new Flee<>(entity, entity.getCurrentTarget());
				flee.setLimiter(entity);
				
				entity.setCurrentSteeringBehaviour(flee);
			}

			@Override
			public void update(Creature entity) {}
		},
		/**
		 * Steers towards the current target, which must be set before this state is entered.
		 */
		PursueState() { 
			@Override
			public void enter(Creature entity) {
				super.enter(entity);
				
				entity.setWalkTarget(null);
				
				Pursue<Vector2> pursue = new Pursue<>(entity, entity.getCurrentTarget());
				pursue.setLimiter(entity);
				
				entity.setCurrentSteeringBehaviour(pursue);
			}
		};
		
		@Override
		public void enter(Creature entity) {
			entity.setIsMoving(true);
		}

		@Override
		public void update(Creature entity) {}

		@Override
		public void exit(Creature entity) {
			entity.setIsMoving(false);
			entity.setCurrentSteeringBehaviour(null);
		}

		@Override
		public boolean onMessage(Creature entity, Telegram telegram) {
			return false;
		}
	}
}
