/*
 * Mutable integral value set from Byte through BigInteger, or from another integral value, or
 * copied from one by assign.
 */
package ch.galretra.li.bi.asn.api;

import java.math.BigInteger;

public interface IntegralValue extends IntegralValueInfo {
    
    void setValue(Byte value);
    void setValue(Short value);
    void setValue(Integer value);
    void setValue(Long value);
    void setValue(BigInteger value);
    void setValue(IntegralValue value);
    
    void assign(IntegralValue other);
    
}
