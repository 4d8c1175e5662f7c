/*
 * Wraps another ChunkContext and forwards each call to it, adding a running count of bytes read
 * and a copy of the URI seen at the last open. The count keeps growing across opens and closes
 * because nothing here resets it, while getUri reports the upstream's current URI rather than the
 * stored field.
 */
package unnamed;

import android.net.Uri;

import java.util.Collections;
import java.util.Map;

public final class ForwardingDataSource implements ChunkContext {

    public final ChunkContext upstream;
    public Uri uri;
    public long bytesTransferred;

    public ForwardingDataSource(ChunkContext dataSource) {
        // getClass only forces a NullPointerException for a null upstream; uri holds Uri.EMPTY
        // until the first open.
        dataSource.getClass();
        this.upstream = dataSource;
        this.uri = Uri.EMPTY;
        java.util.Map map = Collections.EMPTY_MAP;
    }

    @Override
    public final void close() throws AssetDataSourceException, RawResourceDataSourceException, FileDataSourceException, HttpDataSourceException, ContentDataSourceException {
        this.upstream.close();
    }

    @Override
    public final java.util.Map getResponseHeaders() {
        return this.upstream.getResponseHeaders();
    }

    @Override
    public final Uri getUri() {
        return this.upstream.getUri();
    }

    @Override
    public final int read(byte[] buffer, int offset, int length) {
        int bytesRead = this.upstream.read(buffer, offset, length);
        // -1 marks end of input and adds nothing; reads of 4096 and 100 followed by -1 leave the
        // count at 4196.
        if (bytesRead != -1) {
            this.bytesTransferred += (long) bytesRead;
        }
        return bytesRead;
    }

    @Override
    public final void addTransferListener(BandwidthMeter bandwidthMeter) {
        bandwidthMeter.getClass();
        this.upstream.addTransferListener(bandwidthMeter);
    }

    @Override
    public final long open(DataSpecHolder dataSpecHolder) throws UdpDataSourceException, FileDataSourceException, HttpDataSourceException {
        ChunkContext upstream = this.upstream;
        // The requested URI is stored first, and the finally block replaces it with the upstream's
        // reported URI when that is non-null, even if open threw.
        uri = dataSpecHolder.uri;
        java.util.Map map = Collections.EMPTY_MAP;
        try {
            return upstream.open(dataSpecHolder);
        } finally {
            Uri uri = upstream.getUri();
            if (uri != null) {
                this.uri = uri;
            }
            upstream.getResponseHeaders();
        }
    }
}
