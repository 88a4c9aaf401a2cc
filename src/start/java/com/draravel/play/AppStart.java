package com.draravel.play;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;
import java.util.ArrayList;

import unnamed.R;
import unnamed.TestLibrary;

import static org.robolectric.Shadows.shadowOf;

/**
 * The app's start in its host: boots MainApplication and the launcher activity of the manifest
 * under Robolectric, prints what the main screen shows and saves a screenshot of it under
 * target/. Robolectric starts no service by itself and gives a bound activity no binder, so this
 * does the system's part: it starts MusicService and hands its binder over, and puts a few songs
 * into the stand-in media store. Run it with the README's start command; it is not a test.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

	@Test
	public void start() throws Exception {
		Application application = RuntimeEnvironment.getApplication();
		TestLibrary.install();
		TestLibrary.addSong(application, 1, "Morning Light", "The Example Band", "First Light", 215000, 1);
		TestLibrary.addSong(application, 2, "River Song", "Ada Moss", "Waters", 187000, 2);
		TestLibrary.addSong(application, 3, "City Nights", "The Example Band", "First Light", 242000, 3);
		TestLibrary.startMusicService(application);

		Intent launch = application.getPackageManager().getLaunchIntentForPackage(application.getPackageName());
		Class<? extends Activity> launcher = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
		Activity activity = Robolectric.buildActivity(launcher, launch).setup().get();
		shadowOf(Looper.getMainLooper()).idle();

		// As a user would, open the tab that holds the songs just added.
		View root = activity.getWindow().getDecorView();
		ArrayList<View> tabs = new ArrayList<>();
		root.findViewsWithText(tabs, application.getString(R.string.newly_added), View.FIND_VIEWS_WITH_TEXT);
		tabs.get(0).performClick();
		shadowOf(Looper.getMainLooper()).idle();

		System.out.println("Main screen of " + application.getClass().getSimpleName() + " / " + launcher.getSimpleName() + ":");
		print(root);

		Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		try (FileOutputStream out = new FileOutputStream("target/start-screen.png")) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("Screenshot: target/start-screen.png");
	}

	private static void print(View view) {
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			System.out.println("  " + ((TextView) view).getText());
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				print(((ViewGroup) view).getChildAt(i));
			}
		}
	}
}
