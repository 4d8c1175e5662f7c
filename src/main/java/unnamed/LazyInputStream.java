/*
 * Adapts a ByteSource to InputStream, opening the source with the stored SourceSpec only on the
 * first read and closing it at most once. Both single-byte and array reads funnel through
 * read(byte[], int, int), which checks that the stream is not closed.
 */
package unnamed;

import java.io.InputStream;

public final class LazyInputStream extends InputStream {
    public final ByteSource source;
    public boolean opened = false;
    public boolean closed = false;
    public final byte[] singleByteBuffer;
    public final SourceSpec opener;

    public LazyInputStream(ByteSource source, SourceSpec opener) {
        this.source = source;
        this.opener = opener;
        this.singleByteBuffer = new byte[1];
    }

    /**
     * If open throws, opened stays false and the next read tries again.
     */
    public final void ensureOpened() throws SourceException, DataReadException, StreamStateException {
        if (!opened) {
            source.open(opener);
            opened = true;
        }
    }

    @Override
    public final void close() throws CloseFailedException, ReleaseException, DataReadException, StreamStateException, CleanupException {
        // A repeated close is ignored, and closing before any read still closes the source.
        if (!closed) {
            source.close();
            closed = true;
        }
    }

    @Override
    public final int read() throws SourceException, DataReadException, StreamStateException {
        byte[] buffer = singleByteBuffer;
        // Masking with 255 turns a stored byte -1 into 255, so that -1 remains reserved for end of
        // stream.
        return read(buffer, 0, buffer.length) == -1 ? -1 : buffer[0] & 255;
    }

    @Override
    public final int read(byte[] buffer, int offset, int length) throws SourceException, DataReadException, StreamStateException {
        Log3.checkState(!this.closed);
        ensureOpened();
        int read = this.source.read(buffer, offset, length);
        return read == -1 ? -1 : read;
    }

    @Override
    public final int read(byte[] buffer) throws SourceException, DataReadException, StreamStateException {
        return read(buffer, 0, buffer.length);
    }
}
