package com.taltador.carcore;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

/**
 * The start: `mvn -q test -Dtest=Launch`. Starts the backend stand-in and the manifest's launcher screen under
 * Robolectric, lets the splash pass and prints each screen it reaches with its visible texts. Where a screen
 * waits for the user with a pager and a button (the guide), it pages to the end and taps the button, as a user would.
 */
public class Launch extends ServerTest {

	@Test
	public void start() {
		Intent intent = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
		for (int i = 0; intent != null && i < 10; i++) {
			Activity screen = open(intent);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
			StringBuilder out = new StringBuilder("== " + screen.getClass().getSimpleName() + "\n");
			texts(screen.getWindow().getDecorView(), out);
			System.out.print(out);
			intent = nextStarted();
			if (intent == null && goOn(screen.getWindow().getDecorView()))
				intent = nextStarted();
		}
	}

	private static void texts(View v, StringBuilder out) {
		if (!v.isShown())
			return;
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++)
				texts(((ViewGroup) v).getChildAt(i), out);
		else if (v instanceof TextView) {
			CharSequence text = v instanceof EditText && ((EditText) v).length() == 0 ? ((EditText) v).getHint() : ((TextView) v).getText();
			if (text != null && text.length() > 0)
				out.append("  ").append(v instanceof EditText ? "[" + text + "]" : v instanceof Button ? "<" + text + ">" : text).append('\n');
		}
	}

	/** Pages a pager to its end and taps the button then shown; false when the screen has neither. */
	private static boolean goOn(View root) {
		ViewPager pager = find(root, ViewPager.class);
		if (pager == null || pager.getAdapter() == null)
			return false;
		pager.setCurrentItem(pager.getAdapter().getCount() - 1);
		Button button = find(root, Button.class);
		return button != null && button.performClick();
	}

	private static <T extends View> T find(View v, Class<T> type) {
		if (type.isInstance(v) && v.isShown())
			return type.cast(v);
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				T found = find(((ViewGroup) v).getChildAt(i), type);
				if (found != null)
					return found;
			}
		return null;
	}
}
