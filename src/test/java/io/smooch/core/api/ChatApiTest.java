/*
 * Exercises the SDK's API classes against ChatServer, started before the class and stopped after
 * it. call turns a callback-style request into a blocking one: it keeps the single response in a
 * one-slot array and polls with ChatTest.until until it arrives, then casts it to the expected
 * response type. The other tests cover the transport's network failure status, how the two
 * marshallers treat the modified field, per-user storage in SessionStore and message merging in
 * Conversation.update.
 */
package io.smooch.core.api;

import static io.smooch.core.ChatTest.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.graphics.Bitmap;

import com.google.gson.Gson;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Consumer;

import chatserver.ChatServer;
import io.smooch.core.CreditCard;
import io.smooch.core.model.AppInitResponse;
import io.smooch.core.model.AppUser;
import io.smooch.core.model.Conversation;
import io.smooch.core.model.ConversationAction;
import io.smooch.core.model.Message;
import io.smooch.core.model.response.ApiResponse;
import io.smooch.core.model.response.AppUserResponse;
import io.smooch.core.model.response.ConversationResponse;
import io.smooch.core.model.response.EmptyResponse;
import io.smooch.core.model.response.ImageResponse;
import io.smooch.core.model.response.InitResponse;
import io.smooch.core.model.response.StripeCardResponse;
import io.smooch.core.model.response.TokenResponse;
import io.smooch.core.transport.GsonMarshallLayer;
import io.smooch.core.transport.GsonPlainMarshaller;

/** The SDK's API calls through ApiFactory's client, and the rules under them. */
@RunWith(RobolectricTestRunner.class)
public class ChatApiTest {
	/**
	 * Plain Gson, used only to build model objects from JSON literals, apart from the SDK's own
	 * marshallers.
	 */
	static final Gson gson = new Gson();

	@BeforeClass
	public static void up() throws Exception {
		ChatServer.start();
	}

	@AfterClass
	public static void down() {
		ChatServer.stop();
	}

	@SuppressWarnings("unchecked")
	static <T extends ApiResponse> T call(Consumer<ResultCallback<T>> request) throws Exception {
		// The lambda cannot assign a local, so the response goes into an array slot; a callback
		// that delivered null would leave the slot empty until times out.
		Object[] result = new Object[1];
		request.accept(r -> result[0] = r);
		until(() -> result[0] != null);
		return (T) result[0];
	}

	@Test
	public void appUserCallsGiveTypedResponses() throws Exception {
		ApiClient client = ApiFactory.create();
		client.setBaseUrl("api.smooch.io");
		AppUserApi api = new AppUserApi(client);
		// init with a null first argument and an empty map creates the app user that every later
		// call in this test acts for.
		AppUser user = this.<InitResponse>call(cb -> api.init(null, new HashMap<>(), cb)).getBody().getAppUser();
		ConversationAction action = gson.fromJson("{\"_id\":\"a1\"}", ConversationAction.class);

		// Uploading a 4 by 4 bitmap answers 201 and creates an image message, which the next call
		// finds as the conversation's first message.
		ImageResponse image = call(cb -> api.uploadImage(user, Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888), cb));
		assertEquals(201, image.getStatus());
		assertTrue(image.getBody().getMessage().getMediaUrl().endsWith(".jpg"));
		ConversationResponse conversation = call(cb -> api.getConversation(user, cb));
		assertEquals(image.getBody().getMessage().getId(), conversation.getBody().getConversation().getMessages().get(0).getId());
		// The poll interval comes from the response headers, 30 here; parsePollInterval below
		// gives 0 when the Poll-Interval header is missing or not a number.
		assertEquals(30, conversation.getPollInterval());
		assertEquals(200, this.<EmptyResponse>call(cb -> api.postPostback(user, action, cb)).getStatus());
		assertEquals(200, this.<EmptyResponse>call(cb -> api.markConversationRead(user, cb)).getStatus());
		StripeCardResponse card = call(cb -> api.getStripeCustomer(user, cb));
		assertEquals(200, card.getStatus());
		assertNull(card.getBody().getCard());
		// The card customer and charge calls answer 402, and the caller still gets a typed
		// response carrying that status.
		assertEquals(402, this.<AppUserResponse>call(cb -> api.createStripeCustomer(user, "tok_1", cb)).getStatus());
		assertEquals(402, this.<EmptyResponse>call(cb -> api.chargeStripe(user, action, "tok_1", cb)).getStatus());

		// calls for no user are dropped before any request
		api.getConversation(null, r -> fail());
		api.postMessage(null, new Message(), r -> fail());
		api.updateAppUser(null, r -> fail());
		api.updatePushToken(null, "d", "t", r -> fail());
		api.chargeStripe(null, action, null, r -> fail());

		Map<String, String> headers = new HashMap<>();
		headers.put("Poll-Interval", "abc");
		// abc cannot be parsed, so the result is 0, the same as for an empty header map.
		assertEquals(0, api.parsePollInterval(headers));
		assertEquals(0, api.parsePollInterval(new HashMap<>()));
	}

	@Test
	public void cardTokenFormReachesTheTokenServerWhichDeclines() throws Exception {
		StripeApi stripe = new StripeApi(ApiFactory.create());
		// The card goes out as a form with bracketed field names and every value as a string, for
		// example the expiry month 7 as the string 7.
		TokenResponse token = call(cb -> stripe.createCardToken(new CreditCard("4242424242424242", 2030, 7, "123"), cb));
		// The decline answers 402 and leaves the token id unset.
		assertEquals(402, token.getStatus());
		assertNull(token.getBody().getId());
		assertEquals(Map.of("card[number]", "4242424242424242", "card[exp_year]", "2030", "card[exp_month]", "7", "card[cvc]", "123"),
			ChatServer.lastCardForm());
	}

	@Test
	public void networkFailureIsReportedAs408() throws Exception {
		List<Object> got = new ArrayList<>();
		// The send goes to port 1 on the loopback address. The failure still comes back through
		// the callback, as status 408 with empty headers and a null body.
		ApiFactory.createTransport(new GsonMarshallLayer()).send("https://127.0.0.1:1/v1/init", new HashMap<>(), "{}",
			(status, headers, body) -> got.add(List.of(status, headers, String.valueOf(body))), ApiClient.ContentType.JSON);
		until(() -> !got.isEmpty());
		// The body passes through String.valueOf, so a null body appears as the text null.
		assertEquals(List.of(408, Map.of(), "null"), got.get(0));
	}

	@Test
	public void marshallersTreatFieldTagFieldsApart() {
		AppUser user = new AppUser();
		user.setModified(true);
		GsonMarshallLayer layer = new GsonMarshallLayer();
		// The SDK's layer leaves modified out of the JSON it writes but still reads it in, while
		// the plain marshaller writes it.
		assertFalse(layer.toJson(user).contains("modified"));
		assertTrue(new GsonPlainMarshaller().toJson(user).contains("\"modified\":true"));
		assertTrue(layer.parse("{\"modified\":true}", AppUser.class).getModified());
		// A truncated document parses to null instead of throwing.
		assertNull(layer.parse("{\"_id\":", AppUser.class));
	}

	@Test
	public void sessionStoreKeepsUserDataPerUser() {
		SessionStore store = new SessionStore(RuntimeEnvironment.getApplication(), new GsonPlainMarshaller());
		store.setAppId("app1");
		store.setUserId("bob");
		store.setInit(gson.fromJson("{\"appUser\":{\"_id\":\"b1\"}}", AppInitResponse.class));
		store.setUserId("ann/2");
		// Init data is kept per user id: after switching to ann/2 there is no init yet, and the
		// slash in the id is accepted.
		assertNull(store.getInit());
		store.setInit(gson.fromJson("{\"appUser\":{\"_id\":\"a2\"}}", AppInitResponse.class));
		store.setUserId("bob");

		// A second store on the same preferences sees the last user id set, bob, so it reads b1
		// first and a2 after switching to ann/2.
		SessionStore next = new SessionStore(RuntimeEnvironment.getApplication(), new GsonPlainMarshaller());
		next.setAppId("app1");
		assertEquals("b1", next.getInit().getAppUser().getId());
		next.setUserId("ann/2");
		assertEquals("a2", next.getInit().getAppUser().getId());
	}

	@Test
	public void conversationUpdateMergesMessagesByIdOrContent() {
		Conversation mine = gson.fromJson("{\"messages\":[{\"_id\":\"1\",\"text\":\"a\"},"
			+ "{\"text\":\"b\",\"authorId\":\"u\",\"received\":5},{\"text\":\"c\",\"authorId\":\"u\"}]}", Conversation.class);
		Conversation theirs = gson.fromJson("{\"_id\":\"c1\",\"messages\":[{\"_id\":\"1\",\"text\":\"changed\"},"
			+ "{\"_id\":\"2\",\"text\":\"b\",\"authorId\":\"u\",\"received\":5},{\"_id\":\"3\",\"text\":\"c\",\"authorId\":\"u\"}]}", Conversation.class);
		// Message 1 matches by id and keeps its text a. Message b has no id but matches theirs on
		// text, author and received, so it takes id 2. Message c differs only in having no
		// received value, so it stays without an id and theirs' 3 is added after it. The
		// conversation id c1 is copied over.
		mine.update(theirs);
		assertEquals("c1", mine.getId());
		List<String> merged = new ArrayList<>();
		for (Message m : mine.getMessages()) {
			merged.add(m.getId() + ":" + m.getText());
		}
		assertEquals(List.of("1:a", "2:b", "null:c", "3:c"), merged);
	}
}
