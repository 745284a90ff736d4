/*
 * Read-only integral value that reports whether it fits an int and returns it as one.
 */
package ch.galretra.li.bi.asn.api;

public interface IntegralValueInfo extends NumericalValueInfo {
    
    boolean isValueAnInt();
    int getValueAsInt();
    
}
