/*
 * Forwards a custom MediaDataSource to a MediaMetadataRetriever, so metadata can be read from
 * bytes the app supplies.
 */
package unnamed;

import android.media.MediaDataSource;
import android.media.MediaMetadataRetriever;

public abstract class RetrieverHelper {

    public static void applyDataSource(MediaMetadataRetriever retriever, MediaDataSource dataSource) {

        retriever.setDataSource(dataSource);
    }
}
