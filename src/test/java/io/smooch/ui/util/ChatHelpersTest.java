/*
 * Checks the package's UI helpers under Robolectric: the image loader against local HTTP servers,
 * hour counts between dates, a height animation, a baseline-shift span, and RequestBody and
 * ResponseBody. The loader tests serve an in-memory 3×2 PNG and poll with until() until a callback
 * from record has stored its bitmap.
 */
package io.smooch.ui.util;

import static io.smooch.core.ChatTest.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.text.TextPaint;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;
import okio.Buffer;
import okio.BufferedSource;

/** The SDK's UI helpers and the project's two OkHttp classes. */
@RunWith(RobolectricTestRunner.class)
public class ChatHelpersTest {
	/**
	 * Keeps each bitmap unchanged in transform and appends each finished one to the list, so a
	 * test sees which load completed and with which bitmap.
	 */
	static AsyncImageLoader.BitmapCallback record(List<Bitmap> finished) {
		return new AsyncImageLoader.BitmapCallback() {
			@Override
			public Bitmap transform(Bitmap bitmap) {
				return bitmap;
			}

			@Override
			public void onFinished(Bitmap bitmap) {
				finished.add(bitmap);
			}
		};
	}

	@Test
	public void imageLoaderShowsTheNewestLoadOfAView() throws Exception {
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		Bitmap.createBitmap(3, 2, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
		HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		http.createContext("/", exchange -> {
			exchange.sendResponseHeaders(200, png.size());
			exchange.getResponseBody().write(png.toByteArray());
			exchange.close();
		});
		http.start();
		try {
			String url = "http://127.0.0.1:" + http.getAddress().getPort() + "/a.png";
			ImageView view = new ImageView(RuntimeEnvironment.getApplication());
			List<Bitmap> older = new ArrayList<>();
			List<Bitmap> newer = new ArrayList<>();
			// Two loads of the same URL into one view. The view must end up showing the very
			// bitmap handed to the second callback, and the first callback must not have fired by
			// then.
			AsyncImageLoader.load(url, view, record(older));
			AsyncImageLoader.load(url, view, record(newer));
			until(() -> !newer.isEmpty());
			assertNotNull(newer.get(0));
			assertSame(newer.get(0), ((BitmapDrawable) view.getDrawable()).getBitmap());
			assertTrue(older.isEmpty());
		} finally {
			http.stop(0);
		}
	}

	@Test
	public void imageLoaderReleasesTheConnectionOnceTheImageIsLoaded() throws Exception {
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		Bitmap.createBitmap(3, 2, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
		// A bare socket, not HttpServer, lets the test write the response bytes itself and then
		// see whether the loader closes the connection.
		try (ServerSocket server = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"))) {
			List<Bitmap> finished = new ArrayList<>();
			AsyncImageLoader.load("http://127.0.0.1:" + server.getLocalPort() + "/a.png",
					new ImageView(RuntimeEnvironment.getApplication()), record(finished));
			try (Socket client = server.accept()) {
				// Bounds the final read, so a client that keeps the connection open fails the test
				// by timeout instead of hanging it.
				client.setSoTimeout(5000);
				BufferedReader request = new BufferedReader(new InputStreamReader(client.getInputStream(), StandardCharsets.US_ASCII));
				// Skips the request line and headers up to the blank line; an early end of stream
				// gives null here and a NullPointerException.
				while (!request.readLine().isEmpty()) {
				}
				// Content-Length marks where the body ends, so the client can finish reading
				// without the server closing the socket.
				client.getOutputStream().write(("HTTP/1.1 200 OK\r\nContent-Length: " + png.size()
						+ "\r\nKeep-Alive: timeout=60\r\n\r\n").getBytes(StandardCharsets.US_ASCII));
				png.writeTo(client.getOutputStream());
				until(() -> !finished.isEmpty());
				assertNotNull(finished.get(0));
				// The loader closes its side once done, though the server would keep it alive.
				assertEquals(-1, request.read());
			}
		}
	}

	@Test
	public void hoursBetweenTruncatesAndTakesNullAsEpoch() {
		// 0 to 10,799,999 ms is just under 3 hours and truncates to 2. Null then stands for time
		// 0, so 0 to 3,600,000 ms gives 1, and 9,000,000 ms back to 0 is −2.5, cut toward zero to
		// −2.
		assertEquals(2, DateUtils.hoursBetween(new Date(0), new Date(3 * 3600_000L - 1)));
		assertEquals(1, DateUtils.hoursBetween(null, new Date(3600_000L)));
		assertEquals(-2, DateUtils.hoursBetween(new Date(5 * 1800_000L), null));
	}

	@Test
	public void heightAnimationAddsItsDeltaToTheStartHeight() {
		View view = new View(RuntimeEnvironment.getApplication());
		view.setLayoutParams(new ViewGroup.LayoutParams(10, 100));
		HeightAnimation animation = new HeightAnimation(view, 50, 100);
		// Starting from 100 and adding 50 times the interpolated time, half the time gives 100 +
		// 0.5 × 50 = 125 and the end gives 150.
		animation.applyTransformation(0.5f, null);
		assertEquals(125, view.getLayoutParams().height);
		animation.applyTransformation(1f, null);
		assertEquals(150, view.getLayoutParams().height);
	}

	@Test
	public void baselineShiftSpanRaisesTextByAShareOfTheAscent() {
		TextPaint paint = new TextPaint() {
			@Override
			public float ascent() {
				return -25;
			}
		};
		new BaselineShiftSpan().updateDrawState(paint);
		assertEquals(-12, paint.baselineShift);
		// The paint still holds −12 from the default span, so this span adds to the shift: −12 + 1
		// × (−25) = −37. The first −12 fits half of −25 with the fraction dropped.
		new BaselineShiftSpan(1).updateMeasureState(paint);
		assertEquals(-37, paint.baselineShift);
	}

	@Test
	public void requestBodyAddsUtf8AndResponseBodyChecksItsLength() throws Exception {
		RequestBody plain = RequestBody.create(MediaType.parse("text/plain"), "é");
		// é takes two bytes in UTF-8, the charset added to bare text/plain; the declared
		// ISO-8859-1 below is kept and encodes it in one byte.
		assertEquals("text/plain; charset=utf-8", plain.contentType().toString());
		assertEquals(2, plain.contentLength());
		assertEquals(1, RequestBody.create(MediaType.parse("text/plain; charset=iso-8859-1"), "é").contentLength());

		// −1 declares an unknown length, so all three bytes are read; a declared 5 against 3
		// available bytes fails.
		assertEquals("abc", new String(body(-1).bytes()));
		try {
			body(5).bytes();
			fail();
		} catch (IOException expected) {
			assertEquals("Content-Length and stream length disagree", expected.getMessage());
		}
	}

	/**
	 * No media type, the given declared length, and one buffer holding abc that every source()
	 * call returns.
	 */
	static ResponseBody body(long length) {
		BufferedSource source = new Buffer().writeUtf8("abc");
		return new ResponseBody() {
			@Override
			public MediaType contentType() {
				return null;
			}

			@Override
			public long contentLength() {
				return length;
			}

			@Override
			public BufferedSource source() {
				return source;
			}
		};
	}
}
