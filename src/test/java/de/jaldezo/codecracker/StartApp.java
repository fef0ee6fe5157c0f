/*
 * Not a check but a runner: it launches the menu as the launcher does, waits for the global bests
 * and prints every text in the main menu layout in layout order.
 */
package de.jaldezo.codecracker;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start: launches the app as the launcher does, under Robolectric, and prints what the main
 * menu shows once the global high scores have come in. Run: see README.md.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

	@Test
	public void start() throws Exception {
		Intent launcher = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage("de.jaldezo.codecracker");
		MainActivity menu = Robolectric.buildActivity(MainActivity.class, launcher).setup().get();
		// An empty level-6 global best means no answer yet; after 100 waits of 50 ms the layout is
		// printed whatever it shows.
		for (int i = 0; i < 100 && menu.globalHS6.getText().length() == 0; i++) {
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idle();
		}
		print(menu.mainMenuLayout);
	}

	private static void print(View view) {
		// Buttons and edit fields are TextViews too, so their labels and contents print as well.
		if (view instanceof TextView) {
			System.out.println(((TextView) view).getText());
		} else if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				print(((ViewGroup) view).getChildAt(i));
			}
		}
	}
}
