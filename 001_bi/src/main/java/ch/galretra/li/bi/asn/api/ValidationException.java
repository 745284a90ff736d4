/*
 * Checked exception carrying a ValidationInfo; its message is that info's string form, so a null
 * info gives the message "null".
 */
package ch.galretra.li.bi.asn.api;

/**
 * Exception for data validations.
 */
@SuppressWarnings("serial")
public class ValidationException extends Exception {
    
    public ValidationException(final ValidationInfo info) {
        this.info = info;
    }

    public final ValidationInfo getInfo() {
        return info;
    }
    
    @Override
    public String getMessage() {
        return "" + info;
    }
    
    //
    // Attributes.
    //
    
    private final ValidationInfo info;
}
