// Stands in for the chat API server (api.smooch.io) and the card-token server (api.stripe.com):
// a small HTTPS server on 127.0.0.1:443 that keeps app users and conversations in memory.
package chatserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLServerSocket;

/**
 * One per process. Serves one request per connection (HTTP/1.1, Connection: close). The key store
 * is named by the system properties chat.keystore and chat.storepass; the data outlives stop().
 */
public class ChatServer {
	private static final Map<String, JsonObject> users = new LinkedHashMap<>();
	private static final Map<String, JsonObject> conversations = new HashMap<>();
	private static Map<String, String> lastCardForm;
	private static SSLServerSocket socket;

	public static void start() throws Exception {
		char[] pass = System.getProperty("chat.storepass").toCharArray();
		KeyStore keys = KeyStore.getInstance(KeyStore.getDefaultType());
		try (InputStream in = new FileInputStream(System.getProperty("chat.keystore"))) {
			keys.load(in, pass);
		}
		KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
		kmf.init(keys, pass);
		SSLContext tls = SSLContext.getInstance("TLS");
		tls.init(kmf.getKeyManagers(), null, null);
		socket = (SSLServerSocket) tls.getServerSocketFactory().createServerSocket();
		socket.setReuseAddress(true);
		socket.bind(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), 443));
		final SSLServerSocket server = socket;
		Thread accept = new Thread(new Runnable() {
			@Override
			public void run() {
				while (!server.isClosed()) {
					try {
						final Socket client = server.accept();
						new Thread(new Runnable() {
							@Override
							public void run() {
								serve(client);
							}
						}).start();
					} catch (IOException e) {
						// closed by stop()
					}
				}
			}
		}, "chat-server");
		accept.setDaemon(true);
		accept.start();
	}

	public static void stop() {
		try {
			socket.close();
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}

	/** The stored app user with this _id or userId, or null. */
	public static synchronized JsonObject appUser(String id) {
		for (JsonObject user : users.values()) {
			if (id.equals(text(user, "_id")) || id.equals(text(user, "userId"))) {
				return user;
			}
		}
		return null;
	}

	/** The conversation of the app user with this _id, or null before its first message. */
	public static synchronized JsonObject conversation(String appUserId) {
		return conversations.get(appUserId);
	}

	/** The form fields of the last card-token request. */
	public static synchronized Map<String, String> lastCardForm() {
		return lastCardForm;
	}

	private static void serve(Socket client) {
		try (Socket s = client) {
			InputStream in = s.getInputStream();
			String[] request = line(in).split(" ");
			int length = 0;
			for (String header = line(in); !header.isEmpty(); header = line(in)) {
				int colon = header.indexOf(':');
				if (header.substring(0, colon).trim().equalsIgnoreCase("content-length")) {
					length = Integer.parseInt(header.substring(colon + 1).trim());
				}
			}
			byte[] body = new byte[length];
			for (int n = 0; n < length; ) {
				int r = in.read(body, n, length - n);
				if (r < 0) {
					throw new IOException("short body");
				}
				n += r;
			}
			String path = request[1].split("\\?")[0];
			Reply reply = answer(request[0], path, new String(body, StandardCharsets.UTF_8));
			byte[] out = reply.body.getBytes(StandardCharsets.UTF_8);
			StringBuilder head = new StringBuilder("HTTP/1.1 " + reply.status + " " + (reply.status < 300 ? "OK" : "Error") + "\r\n");
			head.append("Content-Type: application/json\r\nContent-Length: ").append(out.length).append("\r\nConnection: close\r\n");
			if (reply.pollInterval) {
				head.append("Poll-Interval: 30\r\n");
			}
			OutputStream os = s.getOutputStream();
			os.write(head.append("\r\n").toString().getBytes(StandardCharsets.UTF_8));
			os.write(out);
			os.flush();
		} catch (IOException e) {
			// the client went away
		}
	}

	private static String line(InputStream in) throws IOException {
		ByteArrayOutputStream b = new ByteArrayOutputStream();
		for (int c = in.read(); c != '\n'; c = in.read()) {
			if (c < 0) {
				throw new IOException("closed");
			}
			if (c != '\r') {
				b.write(c);
			}
		}
		return b.toString("UTF-8");
	}

	private static synchronized Reply answer(String method, String path, String body) {
		String[] p = path.split("/");
		// Every card-token request only records its form fields and gets 402 card_declined,
		// whatever card is sent, while the real token endpoint returns a token object for valid
		// card details.
		if (path.equals("/v1/tokens") && method.equals("POST")) {
			lastCardForm = new LinkedHashMap<>();
			for (String pair : body.split("&")) {
				String[] kv = pair.split("=", 2);
				lastCardForm.put(decode(kv[0]), kv.length > 1 ? decode(kv[1]) : "");
			}
			return declined();
		}
		if (path.equals("/v1/init") && method.equals("POST")) {
			JsonObject sent = JsonParser.parseString(body).getAsJsonObject();
			String userId = text(sent, "userId");
			JsonObject user = userId == null ? null : appUser(userId);
			if (user == null) {
				user = new JsonObject();
				user.addProperty("_id", newId());
				if (userId != null) {
					user.addProperty("userId", userId);
				}
				user.add("properties", new JsonObject());
				users.put(text(user, "_id"), user);
			}
			JsonObject init = new JsonObject();
			init.add("app", new JsonObject());
			init.add("appUser", user);
			init.add("publicKeys", new JsonObject());
			return new Reply(200, init.toString());
		}
		if (p.length < 4 || !p[1].equals("v1") || !p[2].equals("appusers")) {
			return new Reply(404, "{}");
		}
		JsonObject user = appUser(decode(p[3]));
		if (user == null) {
			return new Reply(404, "{}");
		}
		String id = text(user, "_id");
		String route = method + " " + path.substring(("/v1/appusers/" + p[3]).length());
		JsonObject conversation = conversations.get(id);
		switch (route) {
			case "PUT ":
				for (Map.Entry<String, JsonElement> e : JsonParser.parseString(body).getAsJsonObject().entrySet()) {
					if (!e.getKey().equals("_id")) {
						user.add(e.getKey(), e.getValue());
					}
				}
				return new Reply(200, user.toString());
			case "POST /pushToken": {
				JsonObject sent = JsonParser.parseString(body).getAsJsonObject();
				if (!user.has("pushTokens")) {
					user.add("pushTokens", new JsonObject());
				}
				user.getAsJsonObject("pushTokens").add(text(sent, "deviceId"), sent.get("token"));
				return new Reply(200, "{}");
			}
			case "GET /conversation":
				if (conversation == null) {
					return new Reply(404, "{}");
				}
				JsonObject wrapper = new JsonObject();
				wrapper.add("conversation", conversation);
				Reply reply = new Reply(200, wrapper.toString());
				reply.pollInterval = true;
				return reply;
			case "POST /conversation/messages":
			case "POST /conversation/images": {
				JsonObject message = new JsonObject();
				message.addProperty("_id", newId());
				if (route.endsWith("messages")) {
					JsonObject sent = JsonParser.parseString(body).getAsJsonObject();
					message.add("authorId", sent.get("authorId"));
					message.add("text", sent.get("text"));
					message.add("role", sent.get("role"));
				} else {
					// The uploaded image body is never read, and the mediaUrl is a freshly made-up
					// name, while the real service stores the upload and links to it.
					message.addProperty("authorId", id);
					message.addProperty("role", "appUser");
					message.addProperty("mediaUrl", "https://api.smooch.io/media/" + newId() + ".jpg");
				}
				message.addProperty("received", System.currentTimeMillis() / 1000.0);
				if (user.has("givenName")) {
					message.add("name", user.get("givenName"));
				}
				if (conversation == null) {
					conversation = new JsonObject();
					conversation.addProperty("_id", newId());
					conversation.add("messages", new JsonArray());
					JsonArray members = new JsonArray();
					members.add(id);
					conversation.add("appUsers", members);
					conversation.addProperty("unreadCount", 0);
					conversations.put(id, conversation);
					user.addProperty("conversationStarted", true);
				}
				conversation.getAsJsonArray("messages").add(message);
				JsonObject answer = new JsonObject();
				answer.add("message", message);
				answer.add("conversation", conversation);
				return new Reply(201, answer.toString());
			}
			case "POST /conversation/postback":
				return new Reply(200, "{}");
			case "POST /conversation/read":
				if (conversation != null) {
					conversation.addProperty("unreadCount", 0);
				}
				return new Reply(200, "{}");
			case "GET /stripe/customer":
				return new Reply(200, "{}");
			// Stripe customer and transaction calls are refused like card tokens, so no payment
			// ever succeeds here.
			case "POST /stripe/customer":
			case "POST /stripe/transaction":
				return declined();
			default:
				return new Reply(404, "{}");
		}
	}

	/** Card payments are billing: the stand-in answers unpaid. */
	private static Reply declined() {
		return new Reply(402, "{\"error\":{\"type\":\"card_error\",\"code\":\"card_declined\",\"message\":\"Your card was declined.\"}}");
	}

	private static String text(JsonObject o, String key) {
		JsonElement e = o.get(key);
		return e == null || e.isJsonNull() ? null : e.getAsString();
	}

	private static String decode(String s) {
		return URLDecoder.decode(s, StandardCharsets.UTF_8);
	}

	private static String newId() {
		return UUID.randomUUID().toString().replace("-", "");
	}

	private static class Reply {
		final int status;
		final String body;
		boolean pollInterval;

		Reply(int status, String body) {
			this.status = status;
			this.body = body;
		}
	}
}
