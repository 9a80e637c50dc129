package okhttp3;

import java.io.Closeable;
import java.io.IOException;
import java.nio.charset.Charset;

import okhttp3.internal.Util;
import okio.BufferedSource;

public abstract class ResponseBody implements Closeable {

  /** Returns the media type of this body. */
  public abstract MediaType contentType();

  /** Returns the number of bytes that {@link #bytes} will return, or {@code -1} if unknown. */
  public abstract long contentLength();

  /** Returns the source to read the response body from. */
  public abstract BufferedSource source();

  /** Returns a new byte array containing this response body. */
  public final byte[] bytes() throws IOException {
    long contentLength = contentLength();
    // A Java byte array cannot hold more than Integer.MAX_VALUE bytes.
    if (contentLength > Integer.MAX_VALUE) {
      throw new IOException("Cannot buffer entire body for content length: " + contentLength);
    }

    BufferedSource source = source();
    byte[] bytes;
    try {
      bytes = source.readByteArray();
    } finally {
      Util.closeQuietly(source);
    }
    // The check is skipped when the length is unknown (-1); a mismatch means a truncated or
    // overlong body.
    if (contentLength != -1 && contentLength != bytes.length) {
      throw new IOException("Content-Length and stream length disagree");
    }
    return bytes;
  }

  /** Returns a new string of this response body. */
  public final String string() throws IOException {
    return new String(bytes(), charset().name());
  }

  private Charset charset() {
    MediaType contentType = contentType();
    // UTF-8 is used when there is no media type or it declares no charset.
    return contentType != null ? contentType.charset(Util.UTF_8) : Util.UTF_8;
  }

  @Override public void close() {
    Util.closeQuietly(source());
  }
}
