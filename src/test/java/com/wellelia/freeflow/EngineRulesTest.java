/*
 * Robolectric tests that drive the running game through Host with taps, drags, the back key and
 * frame steps. A button must fire only when released inside it, and a blocking screen must hide
 * and freeze the screens under it. Effects must finish, call back once and carry over cleanly when
 * reused, and pooled objects must come back reset.
 */
package com.wellelia.freeflow;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.wellelia.freeflow.Screens.DialogScreen;
import com.wellelia.pixelengine.Callbacks.GenericCallback;
import com.wellelia.pixelengine.Effects.FadeEffect;
import com.wellelia.pixelengine.Effects.PulseEffect;
import com.wellelia.pixelengine.Effects.RotateEffect;
import com.wellelia.pixelengine.Entity.UIObject;
import com.wellelia.pixelengine.Graphics.RenderElement;
import com.wellelia.pixelengine.ObjectRegistry;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The engine rules every screen rests on, seen through the running game.
 */
@RunWith(RobolectricTestRunner.class)
public class EngineRulesTest {

	@Test
	public void aButtonRunsOnlyWhenReleasedInsideIt() {
		Host host = new Host().toMenu();
		RenderElement play = host.element("play_text");
		// Flips the element's pixel Y to the input's axis, which runs from the view's other edge.
		// In a view 1052 tall, pixelY 300 becomes 752.
		float y = ObjectRegistry.contextParameters.viewHeight - play.pixelY;
		// Starts on the button and lifts 400 px away from it, so the release falls outside and the
		// pack screen must stay closed.
		host.drag(play.pixelX, y, play.pixelX, y + 400);
		host.frames(30);
		assertFalse(Global.packScreen.isActive());

		host.tapOn("play_text");
		host.frames(30);
		assertTrue(Global.packScreen.isActive());
		assertFalse(Global.menuScreen.isActive());
	}

	@Test
	public void aBlockingScreenHidesAndFreezesTheScreensUnderIt() {
		Host host = new Host().toMenu();
		RenderElement play = host.element("play_text");
		// With the blocking dialog on top, drawing starts from the dialog, so the menu's play text
		// and background drop out of the rendered elements.
		Global.dialogScreen.setMessage(DialogScreen.LEVEL_PASS);
		Global.dialogScreen.activate();
		host.frames(30);
		assertNotNull(host.element("dialog_panel"));
		assertNull(host.element("play_text"));
		assertNull(host.element("background"));

		// A tap where the play text was opens nothing, because updates stop at the blocking
		// dialog.
		host.tap(play.pixelX, ObjectRegistry.contextParameters.viewHeight - play.pixelY);
		host.frames(30);
		assertFalse(Global.packScreen.isActive());

		// The back key reaches the topmost active screen first. The dialog closes, and the menu is
		// drawn again.
		host.back();
		host.frames(30);
		assertFalse(Global.dialogScreen.isActive());
		assertNotNull(host.element("play_text"));
	}

	@Test
	public void aFadeEndsAtItsOpacityAndCallsBackOnce() {
		Host host = new Host().toMenu();
		UIObject object = new UIObject();
		Global.menuScreen.drawableObjectList.add(object);
		final int[] calls = new int[1];
		FadeEffect fade = new FadeEffect();
		fade.setEndOpacity(0.25f);
		fade.setTimeToFinish(300);
		fade.setCallback(new GenericCallback() {
			@Override
			public void doCallback() {
				calls[0]++;
			}
		});
		object.addEffect(fade);
		// After 10 frames the fade is partway done. After 40 more it sits at exactly 0.25, has
		// called back once and has left the object.
		host.frames(10);
		assertTrue(object.color.color[3] < 1 && object.color.color[3] > 0.25f);
		host.frames(40);
		assertEquals(0.25f, object.color.color[3], 0.0001f);
		assertEquals(1, calls[0]);
		assertEquals(0, object.effectCount());
	}

	@Test
	public void anEffectUsedAgainStartsAfreshOnItsNewOwnerAndAPulseSettlesAtItsBaseSize() {
		Host host = new Host().toMenu();
		UIObject first = new UIObject(), second = new UIObject();
		Global.menuScreen.drawableObjectList.add(first);
		Global.menuScreen.drawableObjectList.add(second);
		RotateEffect rotate = new RotateEffect();
		rotate.setEndRotation(90, first);
		first.addEffect(rotate);
		host.frames(40);
		// The same RotateEffect instance moves to a second object with a new end angle, and each
		// object must settle at its own angle, 90 and 45.
		rotate.setEndRotation(45);
		second.addEffect(rotate);
		host.frames(40);
		assertEquals(90, first.rotation, 0);
		assertEquals(45, second.rotation, 0);

		PulseEffect pulse = new PulseEffect();
		first.addEffect(pulse);
		host.frames(10);
		// A pulse deactivated partway and added again must settle back. Within 20 frames its added
		// scale is under 0.4, and after 60 more frames the effective scale is exactly 1.
		pulse.deactivate();
		first.addEffect(pulse);
		host.frames(20);
		assertTrue(first.imageScale.getAdditoinal() < 0.4f);
		host.frames(60);
		assertEquals(1, first.imageScale.getEffectValue(), 0.0001f);
	}

	@Test
	public void pooledObjectsComeBackReset() {
		new Host().toMenu();
		UIObject object = ObjectRegistry.superPool.get(UIObject.class);
		object.color.color[3] = 0.3f;
		object.imageScale.setBaseValue(2);
		object.isScreenSpace = true;
		object.recycle();
		// A second recycle must not put the object in the pool twice. The last assert checks that
		// the next get hands out a different instance.
		object.recycle();

		UIObject again = ObjectRegistry.superPool.get(UIObject.class);
		assertSame(object, again);
		// The instance comes back with alpha 1, scale 1 and screen space off, so none of the
		// values set before recycling survive.
		assertEquals(1, again.color.color[3], 0);
		assertEquals(1, again.imageScale.getEffectValue(), 0);
		assertFalse(again.isScreenSpace);
		assertTrue(ObjectRegistry.superPool.get(UIObject.class) != again);
	}
}
