/*
 * main runs this class through JUnit, so the server rule is set up before start() runs. start()
 * opens the manifest's launcher activity and lets the main looper run for three seconds. It then
 * lists the window's texts and draws the window into a 1080 by 1920 PNG.
 */
package com.cynonia.mobileapp;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The program's start, with Robolectric as the host: starts the shop's server stand-in, opens the
 * manifest's launcher activity, lets it load, prints the texts on screen and writes a screenshot
 * to target/launcher.png. Run it with the README's start command.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Launcher {

	@Rule
	public ShopServerRule server = new ShopServerRule();

	public static void main(String[] args) {
		Result result = JUnitCore.runClasses(Launcher.class);
		// Each failure's stack trace is printed, and the exit status is 0 only when the test
		// passed.
		result.getFailures().forEach(f -> System.out.println(f.getTrace()));
		System.exit(result.wasSuccessful() ? 0 : 1);
	}

	@Test
	public void start() throws Exception {
		Context app = RuntimeEnvironment.getApplication();
		Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		@SuppressWarnings("unchecked")
		Class<? extends Activity> start = (Class<? extends Activity>) Class.forName(launch.getComponent().getClassName());
		Activity activity = Robolectric.buildActivity(start, launch).setup().visible().get();
		// The main looper is paused under this host, so the screen's network and event callbacks
		// run only while it is pumped.
		ShopServerRule.pumpFor(3000);

		View root = activity.getWindow().getDecorView();
		System.out.println("On screen (" + start.getSimpleName() + "):");
		printTexts(root);

		// The window is measured and laid out again at a fixed phone size, so the drawing fills
		// the bitmap exactly.
		root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
		root.layout(0, 0, 1080, 1920);
		Bitmap shot = Bitmap.createBitmap(1080, 1920, Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(shot));
		File file = new File("target/launcher.png");
		try (FileOutputStream out = new FileOutputStream(file)) {
			shot.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("Screenshot: " + file.getAbsolutePath());
	}

	/**
	 * Walks depth first. A view that is not VISIBLE hides its whole subtree, and empty texts are
	 * skipped.
	 */
	private static void printTexts(View view) {
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			System.out.println("  " + ((TextView) view).getText());
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				printTexts(group.getChildAt(i));
			}
		}
	}
}
