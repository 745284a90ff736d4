/*
 * Read-only decimal value adding comparison with a tolerance and checks for infinities and valid
 * numbers. A shared 1e-7 constant sits beside overloads that take an explicit range.
 */
package ch.galretra.li.bi.asn.api;

public interface DecimalValueInfo extends NumericalValueInfo {
    
    public final static double VALUE_COMPARISON_RANGE = 0.0000001d;
    
    boolean hasSameNumericalValue(DecimalValue other);
    boolean hasSameNumericalValue(DecimalValue other, double range);
    boolean hasSameNumericalValue(Number other);
    boolean hasSameNumericalValue(Number other, double range);

    boolean isNegativeInfinity();
    boolean isPositiveInfinity();
    boolean isInfinity();
    boolean isValidNumber();
    
}
