/*
 * Checks where the splash screen leads on start. The first time this app version runs it goes to
 * the guide and then to sign-in; when the guide was already seen and a user is in the session, it
 * goes straight to home.
 */
package com.taltador.carcore.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.os.Looper;
import android.support.v4.view.ViewPager;

import com.taltador.carcore.R;
import com.taltador.carcore.ServerTest;
import com.taltador.carcore.app.SessionManager;
import com.taltador.carcore.data.pojo.UserInfo;
import com.talvotra.android.utils.SystemUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

public class StartTest extends ServerTest {

	/** The splash, paused and resumed once on the way, opens one next screen. */
	private static Activity welcome() {
		// Pausing and resuming once checks that the splash still moves on after an interruption.
		// Idling three seconds lets its delay run out, and a null nextStarted() afterwards shows
		// that exactly one screen was started.
		Activity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().pause().resume().get();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3000));
		assertTrue(welcome.isFinishing());
		Activity next = follow();
		assertNull(nextStarted());
		return next;
	}

	@Test
	public void firstStartOfThisVersionShowsTheGuideThenSignIn() {
		Context ctx = RuntimeEnvironment.getApplication();
		Activity guide = welcome();
		assertEquals(GuideActivity.class, guide.getClass());
		((ViewPager) guide.findViewById(R.id.viewpager)).setCurrentItem(5);
		// The pager is set to page 5 before the button is clicked. Afterwards the guided flag must
		// be stored for the current version name.
		guide.findViewById(R.id.btnGuide).performClick();
		assertEquals(SignInActivity.class, follow().getClass());
		assertTrue(SessionManager.getInstance(ctx).isGuided(ctx, SystemUtils.getAppVersionName(ctx)));
	}

	@Test
	public void startWithASignedInUserGoesHome() {
		Context ctx = RuntimeEnvironment.getApplication();
		// Marking the guide as seen for this version and putting a user with only an id into the
		// session must send the splash to HomeActivity.
		SessionManager.getInstance(ctx).setGuide(ctx, true, SystemUtils.getAppVersionName(ctx));
		UserInfo user = new UserInfo();
		user.setUserId("u1");
		SessionManager.getInstance(ctx).init(user, ctx);
		assertEquals(HomeActivity.class, welcome().getClass());
	}
}
