/*
 * Adapts a single-method result callback into a call to one of two static handlers on the
 * controller's class, passing the controller, the stored target and the received result.
 */
package unnamed;

import android.app.Activity;

import com.ironsource.K8;

public final class ControllerCallbackTask
implements com.ironsource.sdk.controller.l.a {

    public final byte opcode;
    public final com.ironsource.fc controller;
    public final Object target;

    public ControllerCallbackTask(com.ironsource.fc controller, Object object, byte opcode) {
        this.opcode = opcode;
        this.controller = controller;
        this.target = object;
    }

    @Override
    public final void a(com.ironsource.sdk.controller.f.a result) {
        byte b = this.opcode;
        Object object = this.target;
        com.ironsource.fc controller = this.controller;
        // Opcode 0 treats the target as an Activity and every other opcode as a K8; a target of
        // the wrong type fails here with ClassCastException.
        switch (b) {
            default: {
                com.ironsource.fc.e(controller, (K8)object, result);
                break;
            }
            case 0: {
                com.ironsource.fc.c(controller, (Activity)object, result);
            }
        }
    }
}
