/*
 * Checked I/O exception that carries an integer error code along with an optional message and
 * cause; the code is fixed when the exception is built.
 */
package unnamed;

import java.io.IOException;

public class ProxyIoException
        extends IOException {

    public final int errorCode;

    public ProxyIoException(int errorCode) {
        this.errorCode = errorCode;
    }

    public ProxyIoException(Exception e, int errorCode) {
        super(e);
        this.errorCode = errorCode;
    }

    public ProxyIoException(String message, Exception e, int errorCode) {
        super(message, e);

        this.errorCode = errorCode;
    }
}
