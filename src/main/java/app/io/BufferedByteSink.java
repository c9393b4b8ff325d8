package app.io;

import java.io.EOFException;
import java.io.InterruptedIOException;
import java.net.ProtocolException;

import okhttp3.internal.http2.StreamResetException;

/**
 * A sink that keeps a buffer internally so that callers can do small writes
 * without a performance penalty.
 */
public interface BufferedByteSink extends ByteSink {
    /**
     * Returns this sink's internal buffer.
     *
     */
    public abstract ByteBuffer getBuffer();

    /**
     * Drains the whole source into this sink and returns the number of bytes moved.
     */
    public long writeAll(ByteSource source) throws EOFException, InterruptedIOException, ProtocolException,
            StreamResetException;

    public BufferedByteSink write(ByteString byteString);

    public BufferedByteSink write(String string);

    public BufferedByteSink write(byte[] source);

    public BufferedByteSink write(byte[] source, int offset, int byteCount);

    /**
     * Pushes buffered bytes to the underlying sink, whereas emitCompleteSegments may hold back a
     * partly filled segment.
     */
    public BufferedByteSink emit();

    public BufferedByteSink emitCompleteSegments();

    @Override
    public void flush();

    public BufferedByteSink writeByte(int b);

    public BufferedByteSink writeShort(int s);

    public BufferedByteSink writeInt(int i);

    /**
     * Writes the number as text digits, not binary; writeLong writes eight binary bytes.
     */
    public BufferedByteSink writeDecimalLong(long v);

    public BufferedByteSink writeHexadecimalLong(long v);

    public BufferedByteSink writeLong(long v);

}
