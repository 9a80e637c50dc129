/*
 * Runs the chat SDK as the app drives it, with ChatServer started once for the class. until polls
 * the main looper in 10 ms steps until a condition holds; settle gives calls that should do
 * nothing time to show an effect. A restart is replayed by calling the application's onCreate.
 * Stored session data is read back through a new SessionStore set to the SDK's app token. Each
 * test that stops the server restarts it in a finally block, so later tests find it running.
 */
package io.smooch.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.widget.EditText;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.GoogleAuthProvider;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.gson.JsonObject;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;
import java.util.Locale;
import java.util.concurrent.Callable;

import calretor.com.Activities.MainActivity;
import calretor.com.Host;
import calretor.com.LoginFlowTest;
import calretor.com.R;
import chatserver.ChatServer;
import io.smooch.core.api.SessionStore;
import io.smooch.core.transport.GsonPlainMarshaller;
import io.smooch.ui.ConversationActivity;

/** The chat as the app runs it, against the server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class ChatTest {
	
	final Application app = RuntimeEnvironment.getApplication();

	@BeforeClass
	public static void up() throws Exception {
		ChatServer.start();
	}

	@AfterClass
	public static void down() throws Exception {
		ChatServer.stop();
	}

	/** Runs the main looper until the condition holds (a few seconds at most). */
	public static void until(Callable<Boolean> condition) throws Exception {
		// 500 rounds of a 10 ms sleep give about five seconds; the loop exits as soon as the
		// condition is true, and the final assert fails on a timeout.
		for (int i = 0; i < 500 && !condition.call(); i++) {
			Thread.sleep(10);
			Host.idle();
		}
		assertTrue(condition.call());
	}

	/** Gives calls that should have no effect the time to show one. */
	static void settle() throws Exception {
		// 80 rounds of 10 ms, about 0.8 seconds, with no early exit, since there is no condition
		// to watch for.
		for (int i = 0; i < 80; i++) {
			Thread.sleep(10);
			Host.idle();
		}
	}

	static boolean active() {
		return User.getCurrentUser().isActive();
	}

	SessionStore session() {
		// A new store over the app's preferences; setting the app id to the SDK's app token makes
		// it read the entries for that app.
		SessionStore store = new SessionStore(app, new GsonPlainMarshaller());
		store.setAppId(CoreManager.getAppToken());
		return store;
	}

	static void signIn() {
		String claims = "{\"sub\":\"u1\",\"email\":\"ann@example.com\",\"name\":\"Ann\"}";
		// The sign-in is only started here; callers then wait with until or Host.start, both of
		// which idle the main looper.
		FirebaseAuth.getInstance().signInWithCredential(GoogleAuthProvider.getCredential(LoginFlowTest.idToken(claims), null));
	}

	static List<String> rows(Activity chat) {
		// Only the list view is scanned, so the input field and button texts never show up as
		// rows.
		return Host.texts(chat.findViewById(android.R.id.list));
	}

	static void ask(Activity chat, String text) {
		((EditText) chat.findViewById(android.R.id.edit)).setText(text);
		chat.findViewById(android.R.id.button1).performClick();
	}

	@Test
	public void startCreatesTheAppUserAndTheNextStartReusesIt() throws Exception {
		until(ChatTest::active);
		String id = session().getUserId();
		assertEquals(id, ChatServer.appUser(id).get("_id").getAsString());
		assertEquals(id, session().getInit().getAppUser().getId());

		app.onCreate();
		// A restart clears the active state at once; becoming active again must reuse the stored
		// user id, not create a new one.
		assertFalse(active());
		until(ChatTest::active);
		assertEquals(id, session().getUserId());

		// With the server down, a restart never becomes active, yet the stored user id is kept.
		ChatServer.stop();
		try {
			app.onCreate();
			settle();
			assertFalse(active());
			assertEquals(id, session().getUserId());
		} finally {
			ChatServer.start();
		}
	}

	@Test
	public void mainScreenSendsTheUserDetails() throws Exception {
		signIn();
		Host.start(new Intent(app, MainActivity.class));
		// Waits until the local app user is no longer marked modified before reading the server's
		// record of email, name and language.
		until(() -> active() && !User.getCurrentUser().appUser.getModified());
		JsonObject user = ChatServer.appUser(session().getUserId());
		assertEquals("ann@example.com", user.get("email").getAsString());
		assertEquals("Ann", user.get("givenName").getAsString());
		assertEquals(Locale.getDefault().toString(), user.getAsJsonObject("properties").get("userLanguage").getAsString());
	}

	@Test
	public void chatScreenShowsTheConversationAndSendsQuestions() throws Exception {
		signIn();
		until(ChatTest::active);
		Activity main = Host.start(new Intent(app, MainActivity.class)).get();
		main.findViewById(R.id.fabMain).performClick();
		Activity chat = Host.start(shadowOf(main).getNextStartedActivity()).get();
		settle();
		// The list starts empty: no messages are shown before the first question.
		assertEquals(List.of(), rows(chat));

		ask(chat, "What is a class?");
		// The row appears at once, with the local author label and a sending state; later checks
		// match only the suffix, since after a reload the author shows as the signed-in name.
		assertEquals(List.of("appUser: What is a class? (sending)"), rows(chat));
		until(() -> rows(chat).get(0).endsWith(": What is a class? (sent)"));
		ask(chat, "And an object?");
		until(() -> rows(chat).get(1).endsWith(": And an object? (sent)"));
		JsonObject conversation = ChatServer.conversation(session().getUserId());
		assertEquals("And an object?", conversation.getAsJsonArray("messages").get(1).getAsJsonObject().get("text").getAsString());

		// a new start with no stored conversation: the screen loads it from the server
		session().setConversation(null);
		// Replays a start with the stored conversation removed, so the new chat screen has to
		// fetch both messages from the server.
		app.onCreate();
		until(ChatTest::active);
		Activity again = Host.start(new Intent(app, ConversationActivity.class)).get();
		until(() -> rows(again).size() == 2);
		assertEquals(List.of("Ann: What is a class?", "Ann: And an object?"), rows(again));

		ChatServer.stop();
		try {
			// With the server down, the third message is shown as failed.
			ask(again, "Anyone?");
			until(() -> rows(again).get(2).equals("appUser: Anyone? (failed)"));
		} finally {
			ChatServer.start();
		}
	}

	@Test
	public void refreshedPushTokenReachesTheServerOnlyForAnActiveUser() throws Exception {
		until(ChatTest::active);
		String id = session().getUserId();
		// The restart runs while the server is down, so the user stays inactive even after the
		// server is back, and the token refresh sends nothing.
		ChatServer.stop();
		app.onCreate();
		settle();
		ChatServer.start();
		Robolectric.buildService(FcmInstanceIDListenerService.class, new Intent("com.google.firebase.INSTANCE_ID_EVENT")).create().startCommand(0, 1);
		settle();
		assertNull(ChatServer.appUser(id).get("pushTokens"));

		// Once the user is active, the same refresh stores the instance id as a key under
		// pushTokens, with the current token as its value.
		app.onCreate();
		until(ChatTest::active);
		Robolectric.buildService(FcmInstanceIDListenerService.class, new Intent("com.google.firebase.INSTANCE_ID_EVENT")).create().startCommand(0, 1);
		until(() -> ChatServer.appUser(id).has("pushTokens"));
		FirebaseInstanceId iid = FirebaseInstanceId.getInstance();
		assertEquals(iid.getToken(), ChatServer.appUser(id).getAsJsonObject("pushTokens").get(iid.getId()).getAsString());
	}
}
