/*
 * Stores an integral number as a Byte, Short, Integer, Long or BigInteger in the generic value
 * slot of AsnObjectValueBase and answers sign and range queries on it. Every setter goes through
 * setValueObject, which runs validateValueObject first, so only those five classes or null can be
 * stored. The sign tests rely on that and treat any remaining class as BigInteger. A null value
 * counts as neither zero, positive nor negative.
 */
package ch.galretra.li.bi.asn.value;

import ch.galretra.li.bi.asn.api.IntegralValue;
import ch.galretra.li.bi.asn.model.AsnType;

import java.math.BigInteger;

public abstract class AsnIntegralNumberValueBase extends AsnObjectValueBase
  implements IntegralValue {
  
  AsnIntegralNumberValueBase(AsnType type) {
    super(type);
  }

  AsnIntegralNumberValueBase(AsnIntegralNumberValueBase copy) {
    super(copy);
  }

  
  public final Number getValue() {
    return (Number)getValueObject();
  }

  public final boolean isZero() {
    boolean zero = false;
    final Number val = getValue();
    if (val != null) {
      // Each wrapper is compared in its own primitive width; the final branch can cast to
      // BigInteger because validation admits no other class.
      if (val instanceof Byte)
        zero = val.byteValue() == 0;
      else if (val instanceof Short)
        zero = val.shortValue() == 0;
      else if (val instanceof Integer)
        zero = val.intValue() == 0;
      else if (val instanceof Long)
        zero = val.longValue() == 0;
      else // BigInteger
        zero = BigInteger.ZERO.equals(val);
    }
    return zero;
  }
  
  public final boolean isPositive() {
    boolean positive = false;
    final Number val = getValue();
    if (val != null) {
      if (val instanceof Byte)
        positive = val.byteValue() > 0;
      else if (val instanceof Short)
        positive = val.shortValue() > 0;
      else if (val instanceof Integer)
        positive = val.intValue() > 0;
      else if (val instanceof Long)
        positive = val.longValue() > 0;
      else // BigInteger
        positive = BigInteger.ZERO.compareTo((BigInteger)val) < 0;
    }
    return positive;
  }

  public final boolean isNegative() {
    boolean negative = false;
    final Number val = getValue();
    if (val != null) {
      if (val instanceof Byte)
        negative = val.byteValue() < 0;
      else if (val instanceof Short)
        negative = val.shortValue() < 0;
      else if (val instanceof Integer)
        negative = val.intValue() < 0;
      else if (val instanceof Long)
        negative = val.longValue() < 0;
      else // BigInteger
        negative = BigInteger.ZERO.compareTo((BigInteger)val) > 0;
    }
    return negative;
  }

  /**
   * A null value yields false. A BigInteger fits when its bitLength, which leaves out the sign
   * bit, is at most 31: 2147483647 and -2147483648 both have length 31 and pass, while 2147483648
   * has length 32 and fails.
   */
  public final boolean isValueAnInt() {
    final Number number = getValue();
    if (number instanceof Integer
        || number instanceof Short
        || number instanceof Byte
        || (number instanceof Long
            && number.longValue() >= Integer.MIN_VALUE
            && number.longValue() <= Integer.MAX_VALUE)
        || (number instanceof BigInteger
            && ((BigInteger)number).bitLength() <= 31)) {
      return true;
    }
    else {
      return false;
    }
  }

  /**
   * Requires a set value. Long and BigInteger values outside the int range are cut to their low 32
   * bits, e.g. 4294967297L gives 1, so check isValueAnInt first.
   */
  public final int getValueAsInt() {
    return getValue().intValue();
  }

  /**
   * Runs before the field is written, so a rejected class leaves the previous value in place.
   */
  protected final void validateValueObject(Object value) {
    super.validateValueObject(value);
    if (value != null) {
      boolean isSupportedType = 
        value instanceof Integer
          || value instanceof Long
          || value instanceof BigInteger
          || value instanceof Short
          || value instanceof Byte;
      if (!isSupportedType) {
        throw new IllegalArgumentException("unsupported value class: "
          + value.getClass().getName());
      }
    }
    // else: null values are always valid
  }

  public final void setValue(Byte value) {
    setValueObject(value);
  }

  public final void setValue(Short value) {
    setValueObject(value);
  }

  public final void setValue(Integer value) {
    setValueObject(value);
  }

  public final void setValue(Long value) {
    setValueObject(value);
  }

  public final void setValue(BigInteger value) {
    setValueObject(value);
  }
  
  /**
   * A null source clears this value to null instead of failing.
   */
  public final void setValue(IntegralValue integral) {
    setValueObject(integral == null ? null : integral.getValue());
  }
  
  public void assign(IntegralValue other) {
    setValue(other);
  }

}
