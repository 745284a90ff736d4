/*
 * Checked exception carrying the validation findings; its message is their text form.
 */
package ch.galretra.li.bi.asn.api;

public class ValidationException extends Exception {
    
    private final ValidationInfo info;
    
    public ValidationException(ValidationInfo info) {
        this.info = info;
    }
    
    public final ValidationInfo getInfo() {
        return info;
    }
    
    @Override
    public String getMessage() {
        // String.valueOf makes a null info read as "null" instead of failing.
        return String.valueOf(info);
    }
    
}
