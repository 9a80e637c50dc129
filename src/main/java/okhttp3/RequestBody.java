package okhttp3;

import java.io.IOException;
import java.nio.charset.Charset;

import okhttp3.internal.Util;
import okio.BufferedSink;

public abstract class RequestBody {

  /** Returns the media type of this body. */
  public abstract MediaType contentType();

  /**
   * Returns the number of bytes that will be written to {@code sink} in a call to {@link #writeTo},
   * or -1 if that count is unknown.
   */
  public long contentLength() throws IOException {
    // -1 means the length is unknown until the body is written.
    return -1;
  }

  /** Writes the content of this request to {@code sink}. */
  public abstract void writeTo(BufferedSink sink) throws IOException;

  /**
   * Returns a new request body that transmits {@code body}. If {@code contentType} is non-null
   * and lacks a charset, this will use UTF-8.
   */
  public static RequestBody create(MediaType contentType, String body) {
    Charset charset = Util.UTF_8;
    if (contentType != null) {
      charset = contentType.charset();
      if (charset == null) {
        charset = Util.UTF_8;
        // Add the charset to the media type so the declared type matches the UTF-8 bytes actually
        // sent.
        contentType = MediaType.parse(contentType + "; charset=utf-8");
      }
    }
    // A null body string throws NullPointerException here.
    return create(contentType, body.getBytes(charset));
  }

  /** Returns a new request body that transmits {@code content}. */
  public static RequestBody create(final MediaType contentType, byte[] content) {
    return create(contentType, content, 0, content.length);
  }

  /** Returns a new request body that transmits {@code byteCount} bytes of {@code content}. */
  public static RequestBody create(final MediaType contentType, final byte[] content,
      final int offset, final int byteCount) {
    if (content == null) throw new NullPointerException("content == null");
    // The range is checked once at creation, so writeTo never sees an invalid offset or count.
    Util.checkOffsetAndCount(content.length, offset, byteCount);
    return new RequestBody() {
      @Override public MediaType contentType() {
        return contentType;
      }

      @Override public long contentLength() {
        // The exact size is known here, unlike the default of -1.
        return byteCount;
      }

      @Override public void writeTo(BufferedSink sink) throws IOException {
        sink.write(content, offset, byteCount);
      }
    };
  }
}
