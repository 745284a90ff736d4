/*
 * Read-only number with sign checks for zero, positive and negative.
 */
package ch.galretra.li.bi.asn.api;

public interface NumericalValueInfo {
    
    Number getValue();
    
    boolean isZero();
    boolean isPositive();
    boolean isNegative();
    
}
