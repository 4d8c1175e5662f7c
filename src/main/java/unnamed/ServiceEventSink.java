package unnamed;

import android.view.View;

import com.google.android.gms.wearable.MessageClient;

/**
 * What the break service listens to besides the accelerometer: a message from the paired watch
 * (trigger 4) and a touch on its waiting overlay (trigger 0).
 */
public interface ServiceEventSink extends MessageClient.OnMessageReceivedListener, View.OnTouchListener {
}
