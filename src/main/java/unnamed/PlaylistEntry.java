/*
 * Immutable holder pairing a name with a configuration, an item list and a listener.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class PlaylistEntry {

    public final PlaylistConfig config;
    public final List items;
    public final PlaylistListener listener;
    public final String name;
    public static final int UNSET_INDEX;

    static {
        UNSET_INDEX = 0;
        Collections.unmodifiableList(new ArrayList());
    }

    public PlaylistEntry(PlaylistConfig config, List list, PlaylistListener listener, String string) {
        this.config = config;
        // The list is kept by reference, so later changes to the caller's list show through here.
        this.items = list;
        this.listener = listener;
        this.name = string;
    }
}
