package com.wellelia.freeflow;

import java.io.BufferedReader;
import java.io.InputStreamReader;

import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The start command: runs the game under Robolectric and reads commands from standard input:
 * frames N, tap X Y, drag X1 Y1 X2 Y2 ..., back, screen, quit. While frames run it prints the
 * screen each time the set of active screens changes. With no input it runs a few seconds of
 * frames and prints the screen.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {

	public static void main(String[] args) {
		// Set before JUnitCore starts Robolectric, which reads it when the run begins.
		System.setProperty("robolectric.usePreinstrumentedJars", "false");
		Result result = JUnitCore.runClasses(Start.class);
		result.getFailures().forEach(f -> System.out.println(f.getTrace()));
		// Exit code 0 only when the run passed.
		System.exit(result.wasSuccessful() ? 0 : 1);
	}

	@org.junit.Test
	public void run() throws Exception {
		// No toMenu: commands act from the moment of launch, splash included.
		Host host = new Host();
		BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
		boolean anyInput = false;
		String line;
		while ((line = in.readLine()) != null) {
			// Splits on whitespace. A blank line gives one empty word, which is skipped, yet it
			// still counts as input.
			String[] w = line.trim().split("\\s+");
			anyInput = true;
			if (w[0].equals("quit"))
				return;
			else if (w[0].equals("frames"))
				frames(host, Integer.parseInt(w[1]));
			else if (w[0].equals("tap"))
				host.tap(Float.parseFloat(w[1]), Float.parseFloat(w[2]));
			else if (w[0].equals("drag")) {
				float[] xy = new float[w.length - 1];
				for (int i = 1; i < w.length; i++)
					xy[i - 1] = Float.parseFloat(w[i]);
				host.drag(xy);
			} else if (w[0].equals("back"))
				host.back();
			else if (w[0].equals("screen"))
				System.out.print(host.screen());
			else if (!w[0].isEmpty())
				System.out.println("unknown command: " + line);
		}
		// Only when standard input ended at once without a single line.
		if (!anyInput) {
			frames(host, 300);
			System.out.print(host.screen());
		}
	}

	/**
	 * Starts empty so that the first frame always counts as a change.
	 */
	private String shownScreens = "";
	private boolean changed;

	/**
	 * Runs frames; whenever the set of screens changes, prints what the screen shows.
	 */
	private void frames(Host host, int count) {
		for (int i = 0; i < count; i++) {
			host.frames(1);
			String screen = host.screen();
			String screens = screen.substring(0, screen.indexOf('\n'));
			// A change shows in the frame after the one that made it.
			if (changed)
				System.out.print(screen);
			// Set after the print check, so a change is printed on the next frame.
			changed = !screens.equals(shownScreens);
			shownScreens = screens;
		}
	}
}
