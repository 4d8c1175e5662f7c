/*
 * Asks the host's handler to send message 2, but only while the host is marked active; otherwise
 * refresh does nothing.
 */
package unnamed;

public final class PlayerController2 {

    public final PlayerHost owner;

    public PlayerController2(PlayerHost owner) {

        this.owner = owner;
    }

    public final void refresh() {

        PlayerHost owner = this.owner;
        if (owner.active) {
            owner.handler.sendMessage(2);
        }
    }
}
