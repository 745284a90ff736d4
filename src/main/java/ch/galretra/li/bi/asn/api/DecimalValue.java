/*
 * Mutable decimal value set from a float, double, BigDecimal or another decimal value, or copied
 * by assign.
 */
package ch.galretra.li.bi.asn.api;

import java.math.BigDecimal;

public interface DecimalValue extends DecimalValueInfo {
    
    void setValue(Float value);
    void setValue(Double value);
    void setValue(BigDecimal value);
    void setValue(DecimalValue value);
    
    void assign(DecimalValue other);
    
}
