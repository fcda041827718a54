package com.belvidor.astroid;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

import stubs.server.StandInServer;

/**
 * Runs the app on Robolectric as its host: launches SplashScreen as the launcher does, follows the
 * activities it starts, picks a city when the location list asks for one (AppStart), and writes a
 * picture of each screen it reaches to target/screens/&lt;n&gt;-&lt;Activity&gt;.png, printing its
 * title and main texts. The stand-in server (stubs/) answers the app's requests during the run.
 * Run with: mvn -B test -Dtest=StartApp (-Dcity=Name picks another city).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

	/**
	 * Counts screens and dialogs together, so the file names keep the order in which they were
	 * reached.
	 */
	private int screenNumber = 0;

	@Test
	public void run() throws Exception {
		// user.dir is the working directory, the project directory when Maven runs the test.
		StandInServer server = StandInServer.forProject(new File(System.getProperty("user.dir")));
		server.start();
		try {
			start();
		} finally {
			server.stop();
		}
	}

	private void start() throws Exception {
		new AppStart(System.getProperty("city", "Berlin"), new AppStart.ScreenListener() {
			@Override
			public void onScreen(Activity activity) {
				// An activity's file is named after its class, and its title is printed with it.
				save(activity.getWindow().getDecorView(), activity.getClass().getSimpleName(), activity.getTitle());
			}

			@Override
			public void onDialog(Dialog dialog) {
				// A dialog has no title here and is saved as "Dialog".
				save(dialog.getWindow().getDecorView(), "Dialog", null);
			}
		}).toMainScreen();
	}

	private void save(View decor, String name, CharSequence title) {
		screenNumber++;
		// A relative path, resolved against the working directory.
		File dir = new File("target/screens");
		dir.mkdirs();
		File file = new File(dir, screenNumber + "-" + name + ".png");
		// A view not yet laid out has a width or height of 0, which Bitmap.createBitmap does not
		// accept; such a screen is only printed, and the path printed for it names no file.
		if (decor.getWidth() > 0 && decor.getHeight() > 0) {
			Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
			decor.draw(new Canvas(bitmap));
			try (FileOutputStream out = new FileOutputStream(file)) {
				// PNG is lossless, so the quality of 100 has no effect.
				bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
			} catch (Exception e) {
				// A write failure ends the run instead of leaving a missing picture unnoticed.
				throw new RuntimeException(e);
			}
		}
		StringBuilder texts = new StringBuilder();
		collectTexts(decor, texts);
		System.out.println("SCREEN " + screenNumber + " " + name + (title != null ? " \"" + title + "\"" : "")
				+ " -> " + file.getPath());
		System.out.println("  " + texts);
	}

	private static void collectTexts(View view, StringBuilder texts) {
		// Hidden and gone subtrees are skipped, and once more than 600 characters are collected
		// nothing more is added, so each screen prints about 600 characters plus at most one last
		// text.
		if (view.getVisibility() != View.VISIBLE || texts.length() > 600) {
			return;
		}
		if (view instanceof TextView) {
			CharSequence text = ((TextView) view).getText();
			if (text != null && text.toString().trim().length() > 0) {
				// Trimmed, with line breaks turned into spaces, e.g. a text "Rise\n6:07" prints as
				// "[Rise 6:07] ".
				texts.append('[').append(text.toString().trim().replace('\n', ' ')).append("] ");
			}
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				collectTexts(group.getChildAt(i), texts);
			}
		}
	}
}
