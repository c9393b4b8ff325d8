/*
 * Declares the reading side of the byte I/O layer: a ByteSource that exposes its own buffer and
 * offers reads of whole contents, fixed counts, single bytes, numbers, strings and lines. Nearly
 * every method declares the same four checked exceptions, EOFException, InterruptedIOException,
 * ProtocolException and the okhttp stream reset exception, so callers must handle or pass on each
 * of them. ByteBuffer here is the app.io type, since no import names java.nio's.
 */
package app.io;

import java.io.EOFException;
import java.io.InputStream;
import java.io.InterruptedIOException;
import java.net.ProtocolException;
import java.nio.charset.Charset;

import okhttp3.internal.http2.StreamResetException;

/**
 * A source that keeps a buffer internally so that callers can do small reads
 * without a performance penalty.
 */
public interface BufferedByteSource extends ByteSource {

	/**
	 * Reports through a boolean and can still throw the same four exceptions as the reads.
	 */
	public boolean exhausted() throws EOFException, InterruptedIOException, ProtocolException,
			StreamResetException;

	/**
	 * @return an input stream to read the source from.
	 */
	public InputStream inputStream();

	/**
     * Returns this source's internal buffer.
     */
    public abstract ByteBuffer getBuffer();

    /**
     * Takes no count, unlike readByteArray, and returns everything as one array.
     */
    public byte[] readAllByteArray() throws EOFException, InterruptedIOException, ProtocolException,
            StreamResetException;

    /**
     * Writes into any ByteSink, the type BufferedByteSink extends, and returns a long byte count.
     */
    public long readAllTo(ByteSink sink) throws EOFException, InterruptedIOException, ProtocolException,
            StreamResetException;

    /**
     * The count is a long, but a Java array holds at most Integer.MAX_VALUE elements.
     */
    public byte[] readByteArray(long byteCount) throws EOFException, InterruptedIOException, ProtocolException,
            StreamResetException;

    public void readFullyInto(byte[] sink) throws EOFException, InterruptedIOException, ProtocolException,
            StreamResetException;

    /**
     * Writes into a range of the caller's array given by offset and count, and returns an int.
     */
    public int readInto(byte[] sink, int offsetInSink, int byteCount) throws EOFException, InterruptedIOException,
            ProtocolException, StreamResetException;

    public String readString(Charset charset) throws EOFException, InterruptedIOException, ProtocolException,
            StreamResetException;

    /**
     * Targets the app.io ByteBuffer and returns nothing, so the moved amount is fixed by
     * byteCount.
     */
    public void readTo(ByteBuffer sink, long byteCount) throws EOFException, InterruptedIOException,
            ProtocolException, StreamResetException;

    /**
     * Removes a byte from this source and returns it.
     *
     */
    public byte readByte() throws EOFException, InterruptedIOException, ProtocolException, StreamResetException;

    /**
     * Returns a long position within the source.
     */
    public long indexOf(byte b) throws EOFException, InterruptedIOException, ProtocolException,
            StreamResetException;

    /** Returns true if {@code bytes} are found at {@code offset} in this source. */
    public boolean matchesAt(long offset, ByteString bytes) throws EOFException, InterruptedIOException,
            ProtocolException, StreamResetException;

    /**
     * Answers through its boolean result, while require at the same count returns nothing and can
     * signal only by throwing.
     */
    public boolean request(long byteCount) throws EOFException, InterruptedIOException, ProtocolException,
            StreamResetException;

    public long readLong() throws EOFException, InterruptedIOException, ProtocolException, StreamResetException;

    public int readInt() throws EOFException, InterruptedIOException, ProtocolException, StreamResetException;

    public short readShort() throws EOFException, InterruptedIOException, ProtocolException, StreamResetException;

    /**
     * Returns the same int type as readInt, so the declaration alone does not show how the byte
     * order differs.
     */
    public int readIntLe() throws EOFException, InterruptedIOException, ProtocolException, StreamResetException;

    public short readShortLe() throws EOFException, InterruptedIOException, ProtocolException, StreamResetException;

    public ByteString readByteString(long byteCount) throws EOFException, InterruptedIOException, ProtocolException,
            StreamResetException;

    /**
     * Removes {@code byteCount} bytes from this.
     */
    public void skip(long byteCount) throws EOFException, InterruptedIOException, ProtocolException,
            StreamResetException;

    public void require(long byteCount) throws EOFException, InterruptedIOException, ProtocolException,
            StreamResetException;

    /**
     * Declares no checked exceptions, so unlike the other reads it cannot throw any of the four
     * listed ones.
     */
    public String readUtf8Line();

    /**
     * Returns the parsed value as a long, like readHexadecimalLong below it.
     */
    public long readDecimalLong() throws EOFException, InterruptedIOException, ProtocolException,
            StreamResetException;

    public long readHexadecimalLong() throws EOFException, InterruptedIOException, ProtocolException,
            StreamResetException;
}
