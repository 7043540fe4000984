package com.wellelia.pixelengine.Entity;

import com.wellelia.pixelengine.AI.AIAction;
import com.wellelia.pixelengine.Utility.BaseObjectLinkedList;
import com.wellelia.pixelengine.Utility.LinkedListNode;
import com.wellelia.pixelengine.Utility.ObjScale;
import com.wellelia.pixelengine.Utility.TimeSystem;
import com.wellelia.pixelengine.Utility.Vector2;

/**
 * A free-moving entity (sparks, novas); pooled. Each update it runs its effects, moves by velocity
 * (units per second, scaled by the frame's TimeSystem.ElapsedTime), loses frictionX/frictionY of
 * its velocity per 1/60 s, then runs its AI actions. entityScale is its own scale beside
 * imageScale.
 */
public class EnvironmentalEntity extends Entity {
	/**
	 * One 60 fps frame in ms, the step that frictionX and frictionY are given per.
	 */
	private static final float FRAME_MS = 1000f / 60f;

	public Vector2 velocity = new Vector2();
	public ObjScale frictionX = new ObjScale();
	public ObjScale frictionY = new ObjScale();
	public ObjScale entityScale = new ObjScale();

	private final BaseObjectLinkedList aiActions = new BaseObjectLinkedList(4);

	public EnvironmentalEntity() {
		// Friction starts at 0, so an entity keeps its speed until friction is set.
		frictionX.setBaseValue(0);
		frictionY.setBaseValue(0);
	}

	public void addAIAction(AIAction action) {
		action.setOwner(this);
		aiActions.add(action);
	}

	@Override
	public void update() {
		// Effects run first, so a position an effect sets is then moved by velocity.
		super.update();

		long elapsed = TimeSystem.ElapsedTime;
		// Position moves before friction applies, so this frame uses the full speed.
		position.X += velocity.X * elapsed / 1000f;
		position.Y += velocity.Y * elapsed / 1000f;
		// E.g. friction 0.1 over a 33.3 ms frame keeps 0.9^2 = 0.81 of the velocity, the same as
		// two 60 fps frames.
		velocity.X *= (float) Math.pow(1 - frictionX.getEffectValue(), elapsed / FRAME_MS);
		velocity.Y *= (float) Math.pow(1 - frictionY.getEffectValue(), elapsed / FRAME_MS);

		LinkedListNode node = aiActions.getRoot();
		while (node != null) {
			AIAction action = (AIAction) node.object;
			node = node.Next;
			action.execute();
			// An action that recycled this entity has emptied the list (reset), and recycled the
			// remaining actions with it.
			if (aiActions.getCount() == 0)
				break;
		}
	}

	/**
	 * Runs when the entity is recycled: it stops, loses its friction and recycles its AI actions.
	 */
	@Override
	public void reset() {
		super.reset();
		velocity.setVector(0, 0);
		frictionX.reset();
		frictionX.setBaseValue(0);
		frictionY.reset();
		frictionY.setBaseValue(0);
		entityScale.reset();
		aiActions.recycle();
	}
}
