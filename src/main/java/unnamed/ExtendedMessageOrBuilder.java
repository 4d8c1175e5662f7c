/*
 * Declares no members of its own and only narrows MessageOrBuilder to a separate type.
 */
package unnamed;

import com.explorestack.protobuf.MessageOrBuilder;

public interface ExtendedMessageOrBuilder extends MessageOrBuilder {
}
