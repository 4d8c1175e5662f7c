/*
 * Defers one of two fragment transition calls until run: opcode 0 starts the postponed enter
 * transition, any other opcode calls the start-transition listener with false.
 */
package unnamed;

import androidx.fragment.app.Fragment;

public final class FragmentTransitionTask
implements Runnable {

    public final byte opcode;
    public final Fragment fragment;

    public FragmentTransitionTask(Fragment fragment, byte opcode) {
        this.opcode = opcode;
        this.fragment = fragment;
    }

    @Override
    public final void run() {
        byte n = this.opcode;
        Fragment fragment = this.fragment;
        switch (n) {
            case 0: {
                fragment.startPostponedEnterTransition();
                return;
            }
            default: {
                fragment.callStartTransitionListener(false);
                return;
            }
        }
    }
}
