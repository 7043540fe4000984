/*
 * Loads the game's sound effects into the engine's sound library, each stored under its raw
 * resource id with the handle the sound system returned from loading it. An ordered table of
 * fourteen connect sounds is kept so connect() can pick one by how many lines the current level
 * has completed. preload must run before connect, since the table is null until preload fills it.
 */
package com.wellelia.freeflow;

import com.wellelia.freeflowfree.R;
import com.wellelia.pixelengine.ObjectRegistry;

public class FlowSound {
	public static void preload() {
		ObjectRegistry.soundLibrary.addSound(R.raw.connect1, ObjectRegistry.soundSystem.load(R.raw.connect1));
		ObjectRegistry.soundLibrary.addSound(R.raw.connect2, ObjectRegistry.soundSystem.load(R.raw.connect2));
		ObjectRegistry.soundLibrary.addSound(R.raw.connect3, ObjectRegistry.soundSystem.load(R.raw.connect3));
		ObjectRegistry.soundLibrary.addSound(R.raw.connect4, ObjectRegistry.soundSystem.load(R.raw.connect4));
		ObjectRegistry.soundLibrary.addSound(R.raw.connect5, ObjectRegistry.soundSystem.load(R.raw.connect5));
		ObjectRegistry.soundLibrary.addSound(R.raw.connect6, ObjectRegistry.soundSystem.load(R.raw.connect6));
		ObjectRegistry.soundLibrary.addSound(R.raw.connect7, ObjectRegistry.soundSystem.load(R.raw.connect7));
		ObjectRegistry.soundLibrary.addSound(R.raw.connect8, ObjectRegistry.soundSystem.load(R.raw.connect8));
		ObjectRegistry.soundLibrary.addSound(R.raw.connect9, ObjectRegistry.soundSystem.load(R.raw.connect9));
		ObjectRegistry.soundLibrary.addSound(R.raw.connect10, ObjectRegistry.soundSystem.load(R.raw.connect10));
		ObjectRegistry.soundLibrary.addSound(R.raw.connect11, ObjectRegistry.soundSystem.load(R.raw.connect11));
		ObjectRegistry.soundLibrary.addSound(R.raw.connect12, ObjectRegistry.soundSystem.load(R.raw.connect12));
		ObjectRegistry.soundLibrary.addSound(R.raw.connect13, ObjectRegistry.soundSystem.load(R.raw.connect13));
		ObjectRegistry.soundLibrary.addSound(R.raw.connect14, ObjectRegistry.soundSystem.load(R.raw.connect14));
		
		ObjectRegistry.soundLibrary.addSound(R.raw.disconnect, ObjectRegistry.soundSystem.load(R.raw.disconnect));
		
		ObjectRegistry.soundLibrary.addSound(R.raw.undo, ObjectRegistry.soundSystem.load(R.raw.undo));
		
		ObjectRegistry.soundLibrary.addSound(R.raw.confirm, ObjectRegistry.soundSystem.load(R.raw.confirm));
		ObjectRegistry.soundLibrary.addSound(R.raw.back, ObjectRegistry.soundSystem.load(R.raw.back));
		
		// Position in this array sets the play order: index 0 holds the first connect sound and
		// index 13 the fourteenth.
		connectSound = new int [14]; 
		
		connectSound[0] = R.raw.connect1;
		connectSound[1] = R.raw.connect2;
		connectSound[2] = R.raw.connect3;
		connectSound[3] = R.raw.connect4;
		connectSound[4] = R.raw.connect5;
		connectSound[5] = R.raw.connect6;
		connectSound[6] = R.raw.connect7;
		connectSound[7] = R.raw.connect8;
		connectSound[8] = R.raw.connect9;
		connectSound[9] = R.raw.connect10;
		connectSound[10] = R.raw.connect11;
		connectSound[11] = R.raw.connect12;
		connectSound[12] = R.raw.connect13;
		connectSound[13] = R.raw.connect14;

	}
	
	public static int [] connectSound;
	
	public static void allocate() {	}
	
	public static void connect()
	{
		// The completed-line count wraps modulo 14, so 15 completed lines picks index 1, the
		// second connect sound; the library maps that resource id back to its loaded handle.
		ObjectRegistry.soundSystem.play(ObjectRegistry.soundLibrary.getSound(connectSound[Global.level.numLineComplete % connectSound.length]), false, 1f, 1f);
	}
}
