/*
 * Validation contract: report validity, add findings to a collector, or throw.
 */
package ch.galretra.li.bi.asn.api;

public interface Validatable {
    
    boolean isValid();
    
    void collectValidationInfo(ValidationInfoImpl collector);
    
    void validate() throws ValidationException;
    
}
