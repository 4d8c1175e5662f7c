/*
 * Contract for resetting, handling a frame under a request id and delivering a response to a sink.
 */
package unnamed;

public interface RequestHandler {
    void reset();
    void onFrame(int requestId, Frame frame) throws FrameException;
    void deliver(Request request, Response response, ResponseSink sink);
}
