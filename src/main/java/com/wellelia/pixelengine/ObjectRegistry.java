/*
 * Holds the engine's systems in public static fields, so any class reaches them without passing
 * references. Each field is null until assigned, and the classes here read context,
 * contextParameters, camera and gameRenderer when called, so these must be set before textures are
 * made, elements are built or touches arrive.
 */
package com.wellelia.pixelengine;

import android.app.Activity;
import android.content.Context;

import com.wellelia.pixelengine.Actions.ActionManager;
import com.wellelia.pixelengine.Analytics.PixelAnalyticsAll;
import com.wellelia.pixelengine.Database.GameDatabase;
import com.wellelia.pixelengine.Entity.EntityManagerSimple;
import com.wellelia.pixelengine.Graphics.DrawableImageLibrary;
import com.wellelia.pixelengine.Graphics.GLSurfaceView;
import com.wellelia.pixelengine.Graphics.GameRenderer;
import com.wellelia.pixelengine.Graphics.PrimativeLibrary;
import com.wellelia.pixelengine.Graphics.PrimativeTextLibrary;
import com.wellelia.pixelengine.Graphics.RenderSystem;
import com.wellelia.pixelengine.InAppPurchase.PixelIAP;
import com.wellelia.pixelengine.Input.InputSystem;
import com.wellelia.pixelengine.Screens.ScreenManager;
import com.wellelia.pixelengine.Sound.SoundLibrary;
import com.wellelia.pixelengine.Sound.SoundSystem;
import com.wellelia.pixelengine.Utility.SuperPool;
import com.wellelia.pixelengine.Utility.TimeSystem;

/**
 * The engine's shared systems, set by Engine.bootstrap1 and by the game.
 */
public class ObjectRegistry {
	/**
	 * Supplies resources, the package name and broadcasts to the texture, library and Fortumo
	 * code.
	 */
	public static Context context;
	public static Activity gameActivity;
	public static GLSurfaceView glSurfaceView;
	public static Engine engine;
	public static EngineThread engineThread;
	public static LoadThread loadthread;
	/**
	 * Receives each finished frame's element list from RenderSystem.endFrame through keepFrame.
	 */
	public static GameRenderer gameRenderer;
	public static RenderSystem renderSystem;
	/**
	 * gameScale turns world units into pixels, the half view sizes centre the camera, and
	 * viewHeight flips touch y to a bottom-left origin.
	 */
	public static ContextParameters contextParameters;
	/**
	 * Its position is the world point at the view's centre, subtracted before scaling: camera X
	 * 10, object X 12, gameScale 2 and halfViewWidth 400 give pixelX 404.
	 */
	public static Camera camera;
	public static InputSystem inputSystem;
	public static TimeSystem timeSystem;
	public static SoundSystem soundSystem;
	public static SoundLibrary soundLibrary;
	public static PrimativeLibrary libraryPrimative;
	public static DrawableImageLibrary libraryDrawableImage;
	public static PrimativeTextLibrary libraryPrimativeText;
	public static SuperPool superPool;
	public static ScreenManager screenManager;
	public static ActionManager actionManager;
	public static GameDatabase gameDatabase;
	public static PixelIAP pixelIAP;
	public static PixelAnalyticsAll analytics;
	public static EntityManagerSimple entityManager;
}
