/*
 * Launches mines and missiles at racers and moves them each frame until they hit or expire.
 * handleEvent maps message ids to fireMine, fireMissile or applySpeedBuff, with the player as the
 * default shooter. A fire call picks a target, then launchWeapon builds the weapon, places it at
 * the shooter, adds its bone to the renderer and appends it to the tracking lists. update steers
 * homing weapons until they come within 20 of their target and then applies the hit. Untargeted
 * weapons coast and are removed after 2000 on their timer. raceEffect.visible marks a weapon
 * homing on the player. onRefresh drops all weapons and restarts naming.
 */
package game.racing.ai;

import com.belletra.f3d.audio.SoundPlayer;
import com.belletra.f3d.component.Component;
import com.belletra.f3d.component.ItemCallback;
import com.belletra.f3d.component.Model;
import com.belletra.f3d.component.MoveComponent;
import com.belletra.f3d.debug.DebugLog;
import com.belletra.f3d.display.GameGlobals;
import com.belletra.f3d.debug.Profiler;
import com.belletra.f3d.lifecycle.LifecycleComponent;
import com.belletra.f3d.loader.ResourceManager;
import engine.render.w0;
import zckb.game.mi.control.ToastHelper;
import zckb.game.mi.buff.Buffer.BufferType;
import zckb.game.mi.drive.BuffComponent;
import zckb.game.mi.drive.EffectComponent;
import game.view2d.game.GameViewManager;

import java.util.ArrayList;
import java.util.Random;

/**
 * Fires and steers mines and missiles. Three lists stay index-aligned: weapons holds every
 * live weapon of both kinds, targets holds the model each one homes on (null when it has
 * none), and firedModels holds the shooter's model. Every add and remove must touch all three.
 */
public class WeaponController extends LifecycleComponent {
	/**
	 * The player car's effect component. visible is raised when a weapon homes on the player and
	 * lowered once none does; the speed buff sets looping and finished.
	 */
	private EffectComponent raceEffect;
	/**
	 * Shared suffix for weapon names, e.g. Mine0 then Missile1; onRefresh resets it to 0.
	 */
	private int weaponCounter = 0;
	private ArrayList<ItemCallback> weapons;
	private ArrayList<Model> targets;
	private ArrayList<Model> firedModels;
	private RaceContext race;
	/**
	 * Compared by identity with the shooter's model, so a racer is never chosen as its own target.
	 */
	private Model[] npcModels;
	private Model playerModel;

	public WeaponController(RaceContext race) {
		super(race.getEngine());
		this.race = race;
		weapons = new ArrayList<>(64);
		targets = new ArrayList<>(64);
		firedModels = new ArrayList<>(64);
		// One model per NPC slot, so npcCars must hold at least getNpcCount() entries.
		npcModels = new Model[race.getNpcCount()];
		for (int i = 0; i < npcModels.length; i++) {
			npcModels[i] = (Model)race.getConfig().npcCars[i].getComponent(Component.Type.MODEL3D);
		}
		playerModel = (Model)race.getConfig().playerCar.getComponent(Component.Type.MODEL3D);
		raceEffect = (EffectComponent)race.getConfig().playerCar
				.getComponent(Component.Type.EFFECT);
	}

	/**
	 * Only the names Mine and Missile produce a weapon; any other name gives null.
	 */
	private ItemCallback createWeapon(String name) {
		ItemCallback cb = null;
		if (name.equals("Mine")) {
			cb = createMine();
		} else if (name.equals("Missile")) {
			cb = createMissile();
		}
		Profiler.log(cb);
		return cb;
	}

	/**
	 * Posted to GameGlobals.handler instead of running inside update. 2 shows showGreat, 1 shows
	 * showPerfect, and any other value shows nothing, matching the codes from getWeaponType.
	 */
	private void showHint(final int hint) {
		GameGlobals.handler.post(new Runnable() {

			@Override
			public void run() {
				switch (hint) {
				case 2:
					GameViewManager.getInstance().showGreat();
					break;
				case 1:
					GameViewManager.getInstance().showPerfect();
					break;
				default:
					break;
				}
			}
		});

	}

	/**
	 * Removes the bone from the renderer and the same index from all three lists; later entries
	 * shift down by one.
	 */
	private void removeWeapon(int id, Model model) {
		getEngine().getRenderer().removeBone(model.getBone());
		weapons.remove(id);
		targets.remove(id);
		firedModels.remove(id);
	}

	/**
	 * The bone offset is the shooter's position minus the new model's position. For example,
	 * shooter (10,0,50) and model (0,0,0) give offset (10,0,50), which places the weapon at the
	 * shooter. The weapon takes the shooter's max speed and orientation. A null target is stored
	 * as null, and update then treats the weapon as coasting.
	 */
	private void launchWeapon(String name, ItemCallback from, ItemCallback to) {
		ItemCallback weapon = createWeapon(name);
		Model model = (Model) weapon.getComponent(Component.Type.MODEL3D);
		w0 pos = model.getPosition();
		Model start = (Model) from.getComponent(Component.Type.MODEL3D);
		w0 offset = start.getPosition().subtract(pos);
		model.getBone().setOffset(offset);
		MoveComponent shooterMove = (MoveComponent) from
				.getComponent(Component.Type.MOVE);
		MoveComponent weaponMove = (MoveComponent) weapon
				.getComponent(Component.Type.MOVE);
		weaponMove.setMaxSpeed(shooterMove.maxSpeed);
		model.setOrientation(start.getForward(), start.getUp());
		getEngine().getRenderer().addBone(model.getBone());
		Model target = null;
		if (to != null) {
			target = (Model) to.getComponent(Component.Type.MODEL3D);
		} else {
			DebugLog.log("mine fire, no dest");
		}
		weapons.add(weapon);
		targets.add(target);
		firedModels.add(start);
	}

	/**
	 * Strictly under 20, so a weapon exactly 20 away has not hit yet.
	 */
	private boolean isNear(Model model, w0 target) {
		return model.getPosition().distanceTo(target) < 20;
	}

	private String nextWeaponName(String prefix) {
		return prefix + weaponCounter++;
	}

	/**
	 * Reads the prefix that nextWeaponName gave the weapon: Mine gives 2, Missile gives 1,
	 * anything else gives 0.
	 */
	private int getWeaponType(ItemCallback weapon) {
		int type = 0;
		if (weapon.getName().startsWith("Mine")) {
			type = 2;
		} else if (weapon.getName().startsWith("Missile")) {
			type = 1;
		}
		return type;
	}

	/**
	 * Candidates are racers behind the shooter (angle of at least half pi) within 2000: the first
	 * such NPC and the player. With both found, one is picked at random, e.g. roll = 37 gives 37 % 2
	 * = 1, the player. Returns null when none qualify.
	 */
	private ItemCallback findMineTarget(ItemCallback weapon) {
		// The argument is the shooter, so weapon_model is the shooter's own model, and the
		// position and forward used below are the shooter's.
		Model weapon_model = (Model)weapon.getComponent(Component.Type.MODEL3D);
		w0 pos = weapon_model.getPosition();
		w0 forward = weapon_model.getForward();
		ItemCallback[] candidates = new ItemCallback[race.getNpcCount()];
		int count = 0;
		// find npc
		for (int i = 0; i < race.getNpcCount(); i++) {
			if (npcModels[i] == weapon_model) {
				continue;
			}
			ItemCallback cb = race.getNpcCar(i);
			w0 other = npcModels[i].getPosition();
			w0 to = other.subtract(pos);
			// An NPC qualifies at exactly half pi, but the player test below needs strictly more
			// than half pi and strictly under 2000.
			if (pos.distanceTo(other) > 2000 || forward.angleTo(to) < 0.5 * Math.PI) {
				continue;
			}
			DebugLog.log("attack npc " + i);
			count = 0;
			candidates[count++] = cb;
			break;
		}
		
		// find player
		if (weapon_model != playerModel) {
			w0 other = playerModel.getPosition();
			w0 to = other.subtract(pos);
			if (pos.distanceTo(other) < 2000 && forward.angleTo(to) > 0.5 * Math.PI) {
				candidates[count++] = race.getPlayerCar();
			}
		}
		if (count > 0) {
			// The generator is seeded from the clock, and roll falls in 0 to 99, so with two
			// candidates an even roll picks the NPC.
			Random random = new Random(System.currentTimeMillis());
			int roll = random.nextInt(100);
			int id = roll % count;
			return candidates[id];
		}
		return null;
	}

	/**
	 * Picks the nearest racer in front of the shooter, within 3000 and at most half pi off its
	 * forward direction. An NPC replaces the current best only when strictly nearer, so ties keep
	 * the earlier NPC. The player wins only when strictly nearer than the best NPC. For example,
	 * NPCs at 1200 and 800 and the player at 900 give the NPC at 800.
	 */
	private ItemCallback findMissileTarget(ItemCallback weapon) {
		Model weapon_model = (Model)weapon.getComponent(Component.Type.MODEL3D);
		w0 pos = weapon_model.getPosition();
		w0 forward = weapon_model.getForward();
		ItemCallback result = null;
		float nearest = 3000.0f;
		// find npc
		for (int i = 0; i < race.getNpcCount(); i++) {
			if (npcModels[i] == weapon_model) {
				continue;
			}
			ItemCallback racer = race.getNpcCar(i);
			w0 other = npcModels[i].getPosition();
			w0 to = other.subtract(pos);
			float distance = pos.distanceTo(other);
			if (distance > nearest || forward.angleTo(to) > 0.5 * Math.PI) {
				continue;
			}
			if (distance < nearest ) {
				result = racer;
				nearest = distance;
			}
		}
		// find player
		if (playerModel != weapon_model) {
			w0 other = playerModel.getPosition();
			w0 to = other.subtract(pos);
			float distance = pos.distanceTo(other);
			if (distance < nearest && distance < 3000 && forward.angleTo(to) < 0.5 * Math.PI) {
				result = race.getPlayerCar();
			}
		}
		if (result != null) {
			DebugLog.log("attack npc " + result.getName());
		} else {
			DebugLog.log("attack no npc");
		}
		return result;
	}

	private void clearWeapons() {
		// Only the weapons list is cleared here; onRefresh clears targets and firedModels right
		// after this call.
		for (ItemCallback weapon : weapons) {
			Model model = (Model) weapon.getComponent(Component.Type.MODEL3D);
			getEngine().getRenderer().removeBone(model.getBone());
		}
		weapons.clear();
	}

	/**
	 * Missile bones are clones of the missile object at scale 2. The RaceTimer tracks the age that
	 * update uses to expire an untargeted missile.
	 */
	private ItemCallback createMissile() {
		ItemCallback cb = ItemCallback.create(nextWeaponName("Missile"),
				getEngine());
		Model model = new Model();
		model.setBone(ToastHelper.cloneWithFlags(ResourceManager.objects
				.get("missile"), true, true));
		model.getBone().setScale(2);
		cb.addComponent(model);
		MoveComponent move = new MoveComponent();
		move.configure(600, 2400, 10);
		cb.addComponent(move);
		cb.addComponent(new RaceTimer());
		return cb;
	}

	/**
	 * Same as createMissile but from the mine object at scale 3, forced visible, with different
	 * MoveComponent settings.
	 */
	private ItemCallback createMine() {
		ItemCallback cb = ItemCallback.create(nextWeaponName("Mine"),
				getEngine());
		Model model = new Model();
		model.setBone(ToastHelper.cloneWithFlags(ResourceManager.objects
				.get("mine"), true, true));
		model.getBone().setScale(3);
		model.getBone().setVisible(true);
		cb.addComponent(model);
		MoveComponent move = new MoveComponent();
		move.configure(600, 2000, 10);
		cb.addComponent(move);
		cb.addComponent(new RaceTimer());
		return cb;
	}

	private void playHitSound() {
		// Plays the hit sound by its resource id, once per hit.
		SoundPlayer.getInstance().playOnce(2131361802);
	}

	public void update(long frameTime) {
		boolean playerTrackTarget = false;
		int playerTrackCount = 0;
		// From the end, so removing a weapon does not shift the ones still to come this frame.
		for (int i = weapons.size() - 1; i >= 0; i--) {
			Model targetModel = targets.get(i);
			Model firedModel = firedModels.get(i);
			ItemCallback weapon = weapons.get(i);
			
			Model weapon_model = (Model) weapon.getComponent(Component.Type.MODEL3D);
			MoveComponent move = (MoveComponent) weapon
					.getComponent(Component.Type.MOVE);
			if (targetModel != null) {
				if (targetModel == playerModel) {
					// Counts weapons homing on the player this frame and subtracts the ones that
					// hit. With two homing and one hitting, the count ends at 1 and the effect
					// stays visible.
					playerTrackTarget = true;
					playerTrackCount++;
				}
				w0 targetPos = targetModel.getPosition();
				move.steerTo(targetPos, frameTime);
				weapon_model.getBone().setSpin(0.16666667f);
				if (isNear(weapon_model, targetPos)) {
					removeWeapon(i, weapon_model);
					playHitSound();
					if (targetModel == playerModel) {
						playerTrackCount--;
					}
					EffectComponent targetEffect = (EffectComponent) targetModel
							.getComponent(Component.Type.EFFECT);
					// The hit switches on the target's effect, and setting its maxSpeed to 0 below
					// caps the car's speed.
					targetEffect.active = true;
					if (firedModel == playerModel) {
						showHint(getWeaponType(weapon));
					}
					if (targetModel == playerModel) {
						race.getCameraRig().startShake();
					}
					MoveComponent moving = (MoveComponent) targetModel
							.getComponent(Component.Type.MOVE);
					moving.maxSpeed = 0;
				}
			} else {
				// Untargeted weapons coast and follow their own motion; their timer only advances
				// here, so homing weapons never expire by age.
				move.coast(frameTime);
				if (weapon.getName().startsWith("Missile")) {

					move.updateMissile(frameTime);
				} else {
					move.updateMine(frameTime);
				}
				RaceTimer timer = (RaceTimer) weapon.getComponent(Component.Type.TIME);
				timer.advance(frameTime);
				// Expiry is strictly after 2000 on the weapon's timer.
				if (timer.getElapsed() > 2000) {
					removeWeapon(i, weapon_model);
				}
			}
		}

		// no weapon is homing on the player any more
		if (playerTrackTarget && playerTrackCount == 0) {
			raceEffect.visible = false;
		}
	}

	/**
	 * The weapon is launched even with no target, and raceEffect turns visible only when the
	 * player is the target.
	 */
	void fireMine(ItemCallback from) {
		DebugLog.log("mine fire: mine_" + weaponCounter);
		ItemCallback target = findMineTarget(from);
		launchWeapon("Mine", from, target);
		if (target != null
				&& target.getComponent(Component.Type.MODEL3D) == playerModel) {
			raceEffect.visible = true;
		}
	}

	/**
	 * A null args array or a null first element means the player is acting. Ids 3303, 3302 and
	 * 3304 fire a mine, fire a missile and apply the speed buff; any other id is ignored.
	 */
	public void handleEvent(int id, Object[] args) {
		ItemCallback racer;
		if (args == null || args[0] == null) {
			racer = race.getPlayerCar();
			Profiler.log(racer);
		} else {
			racer = (ItemCallback) args[0];
		}
		Profiler.log(racer);
		switch (id) {
		case 3303:
			fireMine(racer);
			break;
		case 3302:
			fireMissile(racer);
			break;
		case 3304:
			applySpeedBuff(racer);
			break;
		default:
			break;
		}

	}

	void fireMissile(ItemCallback from) {
		ItemCallback target = findMissileTarget(from);
		launchWeapon("Missile", from, target);
		if (target != null
				&& target.getComponent(Component.Type.MODEL3D) == playerModel) {
			raceEffect.visible = true;
		}
	}

	void applySpeedBuff(ItemCallback from) {
		// Activates the speed buff on any racer, but only the player's call changes raceEffect.
		BuffComponent buff = (BuffComponent) from
				.getComponent(Component.Type.BUFF);
		buff.activate(BufferType.SPEED);
		if (from == race.getPlayerCar()) {
			raceEffect.looping = true;
			raceEffect.finished = true;
		}
	}

	@Override
	public void clearEngine() {
		// Weapons and their bones are dropped before the base clearEngine runs.
		onRefresh();
		super.clearEngine();
	}

	@Override
	public void onRefresh() {
		// Clears all three lists and resets weaponCounter, so the next weapon names start again at
		// 0.
		clearWeapons();
		firedModels.clear();
		targets.clear();
		weaponCounter = 0;
	}

}
