package com.wellelia.freeflow;

import static org.robolectric.Shadows.shadowOf;

import android.media.SoundPool;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.ViewGroup;

import com.wellelia.freeflow.FlowXMLDB.FlowNode;
import com.wellelia.freeflow.FlowXMLDB.FlowPath;
import com.wellelia.freeflowfree.R;
import com.wellelia.pixelengine.Ads.PixelAds;
import com.wellelia.pixelengine.ContextParameters;

import com.wellelia.pixelengine.EngineThread;
import com.wellelia.pixelengine.Graphics.RenderElement;
import com.wellelia.pixelengine.ObjectRegistry;
import com.wellelia.pixelengine.Screens.Screen;
import com.wellelia.pixelengine.Utility.Vector3;

import java.time.Duration;
import java.util.concurrent.locks.LockSupport;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

/**
 * The host: builds MainActivity under Robolectric, on a phone's screen (720 x 1152 px, robolectric.properties), pumps frames
 * and delivers touches (device pixels, top-left origin) and the back key the way a device does.
 */
public class Host {
	/**
	 * Both stay 0 until the first followSurface, so that call reports the size unless the view is
	 * still 0 x 0.
	 */
	private int surfaceWidth, surfaceHeight;

	public final ActivityController<MainActivity> controller;
	public final MainActivity activity;

	public Host() {
		// Each Host is a new start of the app, in a new process on a device; the sandbox keeps the
		// classes, so the banner's once-per-process flags are cleared as a new process has them.
		ReflectionHelpers.setStaticField(PixelAds.class, "isBannerAdStarted", false);
		ReflectionHelpers.setStaticField(PixelAds.class, "isViewResized", false);
		// setup() takes the activity through create, start and resume before the looper is drained
		// below.
		controller = Robolectric.buildActivity(MainActivity.class).setup();
		activity = controller.get();
		// Runs what the start posted to the main looper, so the views are laid out before the
		// renderer is told about them.
		shadowOf(Looper.getMainLooper()).idle();
		// Called once per Host and before any onSurfaceChanged, the order a device's GL thread
		// keeps.
		ObjectRegistry.gameRenderer.onSurfaceCreated(null, null);
		followSurface();
	}

	/**
	 * As a device's GL thread does, tells the renderer when the view's surface changes size.
	 */
	private void followSurface() {
		int width = ObjectRegistry.glSurfaceView.getWidth();
		int height = ObjectRegistry.glSurfaceView.getHeight();
		// The renderer hears only of real changes, as on a device; the banner shrinking the view
		// is one such change.
		if (width != surfaceWidth || height != surfaceHeight) {
			surfaceWidth = width;
			surfaceHeight = height;
			ObjectRegistry.gameRenderer.onSurfaceChanged(null, width, height);
		}
	}

	/**
	 * Each frame first lets 16 ms pass on the main looper, then the renderer draws.
	 */
	public void frames(int count) {
		for (int i = 0; i < count; i++) {
			// 16 ms a frame is about 60 frames a second, so frames(60) moves the looper clock 0.96
			// s.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
			followSurface();
			ObjectRegistry.gameRenderer.onDrawFrame(null);
		}
	}

	/**
	 * Runs frames until the menu is up, after the splash, and the banner it asks for has shrunk the
	 * view (PixelAds polls the banner's height on its own thread, so real time has to pass).
	 */
	public Host toMenu() {
		// At most 600 frames (9.6 s of looper time); if the menu never comes, this gives up
		// without failing.
		for (int i = 0; i < 600 && !Global.menuScreen.isActive(); i++)
			frames(1);
		// 300 more frames (4.8 s) let the menu settle and the banner be asked for.
		frames(300);
		ViewGroup ads = activity.findViewById(R.id.adview);
		// Done when the view's height plus the banner's equals the ad container's, that is, when
		// the banner has taken its share. Gives up without failing after 2000 rounds. The
		// container must already hold a child.
		for (int i = 0; i < 2000 && ObjectRegistry.contextParameters.viewHeight + ads.getChildAt(0).getHeight() != ads.getHeight(); i++) {
			// 10,000,000 ns is 10 ms of real time, so 2000 rounds give the poller about 20 s.
			LockSupport.parkNanos(10000000);
			frames(1);
		}
		return this;
	}

	public void tap(float x, float y) {
		touch(MotionEvent.ACTION_DOWN, x, y);
		frames(2);
		touch(MotionEvent.ACTION_UP, x, y);
		frames(2);
	}

	/**
	 * Down at the first point, a move through each next one, up at the last.
	 */
	public void drag(float... xy) {
		// xy needs an even count of at least two; a single pair gives a down and an up at the same
		// point.
		touch(MotionEvent.ACTION_DOWN, xy[0], xy[1]);
		frames(2);
		for (int i = 2; i < xy.length; i += 2) {
			touch(MotionEvent.ACTION_MOVE, xy[i], xy[i + 1]);
			frames(2);
		}
		touch(MotionEvent.ACTION_UP, xy[xy.length - 2], xy[xy.length - 1]);
		frames(2);
	}

	/**
	 * Drags through the board cells given as column, row pairs, where the camera shows them.
	 */
	public void dragCells(int... cells) {
		ContextParameters c = ObjectRegistry.contextParameters;
		Vector3 cell = new Vector3();
		// One x and one y for each column, row pair, so xy has the length of cells.
		float[] xy = new float[cells.length];
		for (int i = 0; i < cells.length; i += 2) {
			Global.level.setGridPosition(cell, cells[i], cells[i + 1]);
			// Offset from the camera times the scale, about the view's centre. With gameScale 100,
			// halfViewWidth 360 and a cell 1.5 units right of the camera, x is 510.
			xy[i] = (cell.X - ObjectRegistry.camera.position.X) * c.gameScale + c.halfViewWidth;
			// y is flipped because world y grows upward while touch y grows downward from the top.
			xy[i + 1] = c.halfViewHeight - (cell.Y - ObjectRegistry.camera.position.Y) * c.gameScale;
		}
		drag(xy);
	}

	/**
	 * Drags the answer path of the board shown for the pair.
	 */
	public void drawPath(int pair) {
		FlowPath path = Global.currentLevel.paths.get(pair);
		int n = 0;
		// The linked nodes are counted first to size the array.
		for (FlowNode node = path.node1; node != null; node = node.next)
			n++;
		int[] cells = new int[n * 2];
		n = 0;
		for (FlowNode node = path.node1; node != null; node = node.next) {
			cells[n++] = (int) node.position.X;
			cells[n++] = (int) node.position.Y;
		}
		dragCells(cells);
	}

	/**
	 * Draws every answer path of the board shown, then runs 60 frames (the win dialog comes up).
	 * The count is taken first: in timed mode the next board is picked as this one is won.
	 */
	public void solve() {
		int pairs = Global.currentLevel.paths.size();
		for (int i = 0; i < pairs; i++)
			drawPath(i);
		frames(60);
	}

	/**
	 * The first element of the last frame drawn with this texture name or text, or null.
	 */
	public RenderElement element(String name) {
		// In draw order, so a name drawn twice gives the one drawn first.
		for (RenderElement e : ObjectRegistry.gameRenderer.lastFrame)
			if (name.equals(e.name))
				return e;
		return null;
	}

	/**
	 * How many elements of the last frame show this texture name or text.
	 */
	public int count(String name) {
		int n = 0;
		for (RenderElement e : ObjectRegistry.gameRenderer.lastFrame)
			if (name.equals(e.name))
				n++;
		return n;
	}

	/**
	 * The game's sound pool, whose shadow records the sounds played.
	 */
	public static SoundPool soundPool() {
		// Reads the private field mSoundPool by reflection; renaming that field breaks every sound
		// check.
		return ReflectionHelpers.getField(ObjectRegistry.soundSystem, "mSoundPool");
	}

	/**
	 * Taps the centre of the element named so, as the player sees it (the view sits at the top).
	 */
	public void tapOn(String name) {
		RenderElement e = element(name);
		// pixelY counts up from the view's bottom and touches count down from the top. With
		// viewHeight 1000 and pixelY 900 the tap lands at y 100. No banner offset is added because
		// the view sits at the top.
		tap(e.pixelX, ObjectRegistry.contextParameters.viewHeight - e.pixelY);
	}

	public void back() {
		// Only the key down is sent; no key up follows.
		activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		frames(2);
	}

	private void touch(int action, float x, float y) {
		long now = SystemClock.uptimeMillis();
		// Down and event time are the same instant; no meta keys are held.
		MotionEvent event = MotionEvent.obtain(now, now, action, x, y, 0);
		activity.onTouchEvent(event);
		// The event is recycled at once, so nothing may hold it past onTouchEvent.
		event.recycle();
	}

	/**
	 * The active screens and each element of the last frame, in draw order.
	 */
	public String screen() {
		StringBuilder out = new StringBuilder("screens:");
		// While the engine is neither stopped nor running, the UI layer is not listed;
		// GameStartScreen is written instead.
		if (ObjectRegistry.engineThread.mEngineState == EngineThread.EngineState.Stopped)
			out.append(" (stopped)");
		else if (ObjectRegistry.engineThread.mEngineState != EngineThread.EngineState.Running)
			out.append(" (loading) GameStartScreen");
		else
			for (Screen s : ObjectRegistry.screenManager.getUILayer())
				out.append(' ').append(s.getClass().getSimpleName());
		// The first line, up to the first newline, holds only the screen names; Start compares
		// that line alone.
		out.append("\nview: ").append((int) ObjectRegistry.contextParameters.viewWidth).append('x')
				.append((int) ObjectRegistry.contextParameters.viewHeight).append('\n');
		for (RenderElement e : ObjectRegistry.gameRenderer.lastFrame)
			out.append(e).append('\n');
		return out.toString();
	}
}
