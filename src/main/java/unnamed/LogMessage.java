/*
 * Builds a log message only when invoke is called, from a stored string and a kind code that
 * selects a fixed text to join with the value.
 */
package unnamed;

public final class LogMessage extends LambdaBase implements NoArgAction {
    /**
     * Selects the template in invoke; 9, 23 to 25, and any value outside 0 to 28 return the value
     * unchanged.
     */
    public final byte kind;
    /**
     * Kinds using concat or length need a non-null value; the + cases and String.valueOf turn null
     * into "null", and the plain cases return null itself.
     */
    public final String value;

    public LogMessage(String value, byte kind) {
        super(0);
        this.kind = kind;
        this.value = value;
    }

    @Override
    public final Object invoke() {
        String message;
        switch (this.kind) {
            case 0:
                message = "Starting download " + this.value;
                break;
            case 1:
                message = "Download success: " + this.value;
                break;
            case 2:
                message = "Active download detected: " + this.value;
                break;
            case 3:
                message = "Callback - onCalendarEvent: " + this.value;
                break;
            case 4:
                message = "Callback - onExpand: " + this.value;
                break;
            case 5:
                message = "Callback - onOpen: ".concat(this.value);
                break;
            case 6:
                message = "Callback - onOpenPrivacySheet: ".concat(this.value);
                break;
            case 7:
                message = "Callback - onPlayVideo: " + this.value;
                break;
            case 8:
                message = "Callback - onStorePicture: " + this.value;
                break;
            case 9:
                message = this.value;
                break;
            case 10:
                message = this.value.concat(" is unknown");
                break;
            case 11:
                message = "URL " + this.value + " is missing parameters";
                break;
            case 12:
                // Kinds 12 to 14 differ from 9 only in giving "null" rather than null for a null
                // value.
                message = String.valueOf(this.value);
                break;
            case 13:
                message = String.valueOf(this.value);
                break;
            case 14:
                message = String.valueOf(this.value);
                break;
            case 15:
                message = "handleJsCommand - ".concat(this.value);
                break;
            case 16:
                message = "unregistered message listener: " + this.value;
                break;
            case 17:
                // Only the length goes into the message, not the script text; for example, a
                // 42-character script gives "evaluating js (42 chars)".
                message = "evaluating js (" + this.value.length() + " chars)";
                break;
            case 18:
                // Kinds 18, 19, 21, 22 and 26 to 28 share this prefix, so the kind cannot be
                // recovered from the text.
                message = "target - ".concat(this.value);
                break;
            case 19:
                message = "target - ".concat(this.value);
                break;
            case 20:
                message = "Can't parse change layout value to ElementLayoutParams - ".concat(this.value);
                break;
            case 21:
                message = "target - ".concat(this.value);
                break;
            case 22:
                message = "target - ".concat(this.value);
                break;
            case 23:
            case 24:
            case 25:
                message = this.value;
                break;
            case 26:
                message = "target - ".concat(this.value);
                break;
            case 27:
                message = "target - ".concat(this.value);
                break;
            case 28:
                message = "target - ".concat(this.value);
                break;
            default: {
                message = this.value;
            }
        }

        return message;
    }
}
