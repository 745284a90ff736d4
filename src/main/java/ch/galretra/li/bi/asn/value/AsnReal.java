/*
 * Holds a REAL as a Float, Double or BigDecimal in the generic value slot, plus a separate binary
 * flag. Setters go through setValueObject, whose validation admits only those three classes or
 * null, so each type switch below treats any remaining class as BigDecimal. The binary flag starts
 * true, is copied by the copy constructor and counts toward equality and hash codes alongside the
 * value. Null and NaN are treated alike in the tolerance comparison, and both count as not a valid
 * number.
 */
package ch.galretra.li.bi.asn.value;

import ch.galretra.li.bi.asn.api.DecimalValue;
import ch.galretra.li.bi.asn.model.AsnType;
import ch.galretra.li.bi.asn.model.AsnTypes;
import ch.galretra.li.bi.util.HashCodeTool;

import java.math.BigDecimal;

public class AsnReal extends AsnObjectValueBase
  implements DecimalValue {
  
  public AsnReal() {
    super(AsnTypes.REAL);
  }

  public AsnReal(Float value) {
    this();
    setValue(value);
  }

  public AsnReal(Double value) {
    this();
    setValue(value);
  }

  public AsnReal(BigDecimal value) {
    this();
    setValue(value);
  }
  
  public AsnReal(DecimalValue value) {
    this();
    setValue(value);
  }

  public AsnReal(AsnType type) {
    super(checkTypeDerivedFrom(type, AsnTypes.REAL));
  }
  
  public AsnReal(AsnReal copy) {
    super(copy);
    // The superclass constructor copies the value slot; the flag must be copied here or copies
    // would revert to true.
    this.binary = copy.binary;
  }

  public AsnReal copyAsnValue() {
    return new AsnReal(this);
  }


  public final boolean hasSameNumericalValue(DecimalValue compare) {
    final Number comp = (compare != null ? compare.getValue() : null);
    return hasSameNumericalValue(comp, VALUE_COMPARISON_RANGE);
  }
  
  public final boolean hasSameNumericalValue(DecimalValue compare, double range) {
    final Number comp = (compare != null ? compare.getValue() : null);
    return hasSameNumericalValue(comp, range);
  }

  public final boolean hasSameNumericalValue(Number compare) {
    return hasSameNumericalValue(compare, VALUE_COMPARISON_RANGE);
  }

  /**
   * Compares the stored value against compare within a tolerance. Null matches null or NaN, NaN
   * matches only NaN or null, and other values match when they lie within range. Example: stored
   * 1.0f, compare 1.05 and range 0.1. compare is narrowed to float, the difference is about 0.05,
   * so the result is true. Equal infinities match through the == test, while opposite infinities
   * give an infinite difference and fail for any finite range.
   */
  public final boolean hasSameNumericalValue(Number compare, double range) {
    boolean same;
    final Number value = getValue();
    if (compare == null) { // null/null or null/NaN
      same = value == null
        || (value instanceof Float && Float.isNaN(value.floatValue()))
        || (value instanceof Double && Double.isNaN(value.doubleValue()));
    }
    else if (value == null) {
      same = compare instanceof Float && Float.isNaN(compare.floatValue())
        || compare instanceof Double && Double.isNaN(compare.doubleValue());
    }
    else if (value instanceof Float) {
      final float val = value.floatValue();
      final float cmp = compare.floatValue();
      if (val == cmp)
        same = true;
      else if (Float.isNaN(val) || Float.isNaN(cmp))
        same = (Float.isNaN(val) && Float.isNaN(cmp));
      else {
        float diff = Math.abs(val-cmp);
        same = diff <= range;
      }
    }
    else if (value instanceof Double) {
      final double val = value.doubleValue();
      final double cmp = compare.doubleValue();
      if (val == cmp)
        same = true;
      else if (Double.isNaN(val) || Double.isNaN(cmp))
        same = (Double.isNaN(val) && Double.isNaN(cmp));
      else {
        double diff = Math.abs(val-cmp);
        same = diff <= range;
      }
    }
    else { // BigDecimal
      // BigDecimal.equals also compares scale, so 1.0 against 1.00 is decided by the double
      // difference instead, which is 0 and passes for any range of at least 0.
      same = value.equals(compare) ||
        Math.abs(value.doubleValue()-compare.doubleValue()) <= range;
    }
    return same;
  }
  
  /**
   * -0.0 compares equal to 0.0, and BigDecimal.compareTo ignores scale, so 0.00 also counts as
   * zero. A null value is not zero.
   */
  public final boolean isZero() {
    boolean zero = false;
    final Number val = getValue();
    if (val != null) {
      if (val instanceof Float)
        zero = val.floatValue() == 0.0f;
      else if (val instanceof Double)
        zero = val.doubleValue() == 0.0;
      else // BigDecimal
        zero = BigDecimal.ZERO.compareTo((BigDecimal)val) == 0;
    }
    return zero;
  }
  
  public final boolean isPositive() {
    boolean positive = false;
    final Number val = getValue();
    if (val != null) {
      if (val instanceof Float)
        positive = val.floatValue() > 0.0f;
      else if (val instanceof Double)
        positive = val.doubleValue() > 0.0;
      else // BigDecimal
        positive = BigDecimal.ZERO.compareTo((BigDecimal)val) < 0;
    }
    return positive;
  }

  public final boolean isNegative() {
    boolean negative = false;
    final Number val = getValue();
    if (val != null) {
      if (val instanceof Float)
        negative = val.floatValue() < 0.0f;
      else if (val instanceof Double)
        negative = val.doubleValue() < 0.0;
      else // BigDecimal
        negative = BigDecimal.ZERO.compareTo((BigDecimal)val) > 0;
    }
    return negative;
  }

  /**
   * Only Float and Double can hold infinities; a BigDecimal or null value always gives false.
   */
  public final boolean isNegativeInfinity() {
    boolean isInfinity = false;
    final Number val = getValue();
    if (val != null) {
      if (val instanceof Float)
        isInfinity = val.floatValue() == Float.NEGATIVE_INFINITY;
      else if (val instanceof Double)
        isInfinity = val.doubleValue() == Double.NEGATIVE_INFINITY;
    }
    return isInfinity;
  }

  public final boolean isPositiveInfinity() {
    boolean isInfinity = false;
    final Number val = getValue();
    if (val != null) {
      if (val instanceof Float)
        isInfinity = val.floatValue() == Float.POSITIVE_INFINITY;
      else if (val instanceof Double)
        isInfinity = val.doubleValue() == Double.POSITIVE_INFINITY;
    }
    return isInfinity;
  }

  /**
   * instanceof is false for null, so a missing value returns false.
   */
  public final boolean isInfinity() {
    final Number val = getValue();
    if ((val instanceof Float && ((Float)val).isInfinite())
        || (val instanceof Double && ((Double)val).isInfinite())) {
      return true;
    }
    else {
      return false;
    }
  }

  /**
   * Returns false for null as well as for NaN; infinities count as valid.
   */
  public final boolean isValidNumber() {
    final Number val = getValue();
    final boolean isNaN = val == null
      || (val instanceof Float && Float.isNaN(val.floatValue()))
      || (val instanceof Double && Double.isNaN(val.doubleValue()));
    return !isNaN;
  }

  public final Number getValue() {
    return (Number)getValueObject();
  }

  /**
   * Runs before the field is written, so an Integer or any other class is rejected and the old
   * value stays in place.
   */
  protected final void validateValueObject(Object value) {
    super.validateValueObject(value);
    if (value != null) {
      boolean isSupportedType = value instanceof Double 
          || value instanceof Float
          || value instanceof BigDecimal;
      if (!isSupportedType) {
        throw new IllegalArgumentException("unsupported value class: "
          + value.getClass().getName());
      }
    }
    // else: null values are always valid
  }

  public final void setValue(Float value) {
    setValueObject(value);
  }

  public final void setValue(Double value) {
    setValueObject(value);
  }

  public final void setValue(BigDecimal value) {
    setValueObject(value);
  }
  
  /**
   * A null source clears the value.
   */
  public final void setValue(DecimalValue decimal) {
    setValueObject(decimal == null ? null : decimal.getValue());
  }
  
  public void assign(DecimalValue other) {
    setValue(other);
  }
  
  public final boolean isBinary() {
    return binary;
  }
  
  public final void setBinary(boolean binary) {
    this.binary = binary;
  }

  /**
   * Two reals with the same number but different binary flags are not equal.
   */
  protected boolean isEqualTo(Object compare) {
    AsnReal comp = (AsnReal)compare;
    if (super.isEqualTo(compare)
        && binary == comp.binary)
      return true;
    return false;
  }

  protected int computeHashCode(int baseHash) {
    int hash = super.computeHashCode(baseHash);
    hash = HashCodeTool.addHashCode(hash, binary);
    return hash;
  }

  /**
   * Starts as true, so a newly built value reports isBinary true until setBinary changes it.
   */
  private boolean binary = true;

}
