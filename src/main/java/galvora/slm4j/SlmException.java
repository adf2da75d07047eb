/*
 * Checked exception whose getMessage returns the message stored by its constructor.
 */
package galvora.slm4j;

public class SlmException extends Exception {
    private String message;

    public SlmException(String message) {
        this.message = message;
    }

    public String getMessage() {
        return message;
    }
}
