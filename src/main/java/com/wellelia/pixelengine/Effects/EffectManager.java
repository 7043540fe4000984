package com.wellelia.pixelengine.Effects;

import com.wellelia.pixelengine.Affects.Affect;
import com.wellelia.pixelengine.DrawableObject;
import com.wellelia.pixelengine.Utility.BaseObjectLinkedList;
import com.wellelia.pixelengine.Utility.LinkedListNode;

/**
 * The effects running on one DrawableObject. An effect leaves through Effect.deactivate(), which
 * calls remove(); recycle() drops them all at once.
 */
public class EffectManager {
	private final DrawableObject owner;
	private final BaseObjectLinkedList effects;

	public EffectManager(DrawableObject owner, int capacity) {
		this.owner = owner;
		effects = new BaseObjectLinkedList(capacity);
	}

	/**
	 * Activates the effect, unless the owner already runs one of its class: then the effect's
	 * Affect rule decides (Replace deactivates the running one, Return recycles the new one,
	 * Multiple keeps both).
	 */
	public void add(Effect effect) {
		byte onDuplicate = effect.getOnDuplicateType();
		if (onDuplicate != Affect.Multiple) {
			LinkedListNode node = effects.getRoot();
			while (node != null) {
				Effect running = (Effect) node.object;
				// Read before deactivate, which takes the running effect out of this list.
				node = node.Next;
				if (running.getClass() != effect.getClass())
					continue;
				// Return is decided at the first match, so nothing running has been deactivated.
				if (onDuplicate == Affect.Return) {
					effect.recycle();
					return;
				}
				// Every running effect of the class is deactivated, not just the first.
				running.deactivate();
			}
		}
		effects.add(effect);
		// In the list before activate, so an effect that ends during activation can remove itself.
		effect.activate();
	}

	/**
	 * Runs every effect once. An effect may deactivate itself (and leave the list), or recycle the
	 * owner (and so every other effect) during its update; an effect no longer owned here is
	 * skipped.
	 */
	public void update() {
		LinkedListNode node = effects.getRoot();
		while (node != null) {
			Effect effect = (Effect) node.object;
			node = node.Next;
			if (effect.getOwner() == owner)
				effect.update();
		}
	}

	public void remove(Effect effect) {
		effects.remove(effect);
	}

	/**
	 * Drops every effect where it stands and recycles it, without deactivate(): no callback runs
	 * and nothing snaps to its end value. Marking each inactive keeps an effect that is inside its
	 * own deactivate() (a FadeEffect recycling its owner) from recycling itself a second time.
	 */
	public void recycle() {
		LinkedListNode node = effects.getRoot();
		// The list is emptied before any effect is recycled, so nothing run from a recycle walks a
		// list being torn down.
		effects.clear();
		while (node != null) {
			Effect effect = (Effect) node.object;
			node = node.Next;
			effect.mIsActive = false;
			effect.recycle();
		}
	}

	public int getCount() {
		return effects.getCount();
	}
}
