package com.wellelia.pixelengine.Actions;

import java.util.ArrayList;

/**
 * Runs the engine's actions once a frame and drops the ones that have finished. add() may come
 * from the UI thread (store callbacks) while the frame runs, hence the lock.
 */
public class ActionManager {
	private final ArrayList<Action> actions = new ArrayList<Action>();

	public synchronized void add(Action action) {
		actions.add(action);
	}

	public synchronized void update() {
		// The index only moves past kept actions, because remove(i) shifts the next action into
		// slot i.
		for (int i = 0; i < actions.size();) {
			Action action = actions.get(i);
			action.update();
			if (action.isFinished())
				actions.remove(i);
			else
				i++;
		}
	}

	public synchronized boolean isEmpty() {
		return actions.isEmpty();
	}
}
