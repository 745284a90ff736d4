package ch.galretra.li.bi.asn.value;

import ch.galretra.li.bi.asn.api.IntegralValue;
import ch.galretra.li.bi.asn.model.AsnConstraint;
import ch.galretra.li.bi.asn.model.AsnConstraintEnum;
import ch.galretra.li.bi.asn.model.AsnEnumValue;
import ch.galretra.li.bi.asn.model.AsnType;
import ch.galretra.li.bi.asn.model.AsnTypes;

import java.math.BigInteger;

/**
 * Enumerated value
 */
public class AsnEnumerated extends AsnIntegralNumberValueBase {

  //--------------------------------------------------------------------------

  /**
   * Create an AsnEnumerated
   */
  public AsnEnumerated() {

    // A value built this way always has the plain ENUMERATED type, whose own constraints are then
    // the only ones searched by toString.
    super(AsnTypes.ENUMERATED);

  }

  //--------------------------------------------------------------------------

  /**
   * Create an AsnEnumerated with given value
   *
   * @param value Value
   */
  public AsnEnumerated(Byte value) {

    // Passing a literal null to new AsnEnumerated(...) does not compile, because every overload
    // here accepts null. A typed variable is needed to pick one.
    this();
    setValue(value);

  }

  //--------------------------------------------------------------------------

  /**
   * Create an AsnEnumerated with given value
   *
   * @param value Value
   */
  public AsnEnumerated(Short value) {

    this();
    setValue(value);

  }

  //--------------------------------------------------------------------------

  /**
   * Create an AsnEnumerated with given value
   *
   * @param value Value
   */
  public AsnEnumerated(Integer value) {

    this();
    setValue(value);

  }

  //--------------------------------------------------------------------------

  /**
   * Create an AsnEnumerated with given value
   *
   * @param value Value
   */
  public AsnEnumerated(Long value) {

    this();
    setValue(value);

  }

  //--------------------------------------------------------------------------

  /**
   * Create an AsnEnumerated with given value
   *
   * @param value Value
   */
  public AsnEnumerated(BigInteger value) {

    this();
    setValue(value);

  }

  //--------------------------------------------------------------------------

  /**
   * Create an AsnEnumerated with given value
   *
   * @param value Value
   */
  public AsnEnumerated(IntegralValue value) {

    this();
    setValue(value);

  }

  //--------------------------------------------------------------------------

  /**
   * Create an AsnEnumerated with specific ASN.1 type.
   *
   * @param type ASN.1 type of the new value
   *
   * @exception IllegalArgumentException Thrown if the passed type is not
   *                                     allowed, i.e. not derived from
   *                                     Enumerated)
   */
  public AsnEnumerated(AsnType type) {

    // The check runs as the argument to super, so a wrong type is rejected before construction.
    super(checkTypeDerivedFrom(type, AsnTypes.ENUMERATED));

  }

  //--------------------------------------------------------------------------

  /**
   * Copy constructor
   *
   * @param copy Original
   */
  public AsnEnumerated(AsnEnumerated copy) {

    super(copy);

  }

  //--------------------------------------------------------------------------

  public AsnEnumerated copyAsnValue() {

    return new AsnEnumerated(this);

  }

  //--------------------------------------------------------------------------
  // ValueBase implementation
  //--------------------------------------------------------------------------

  public String toString() {

    // The result is the number text followed by the name. For example, number text 2 with known
    // name red gives 2 -> 'red'.
    String number = super.toString();

    String name = null;

    // Look up the enum name in the constraints of this type and its base types
    AsnType type = getType();
    // When hasAnyConstraints is false, the walk up the base types is skipped and the unknown-name
    // text is used.
    if (type.hasAnyConstraints()) {
      AsnType t = type;
      // The walk goes from this type up through getBaseType, so a name found on a nearer type
      // takes precedence over one on a base type.
      do {
        if (t.hasConstraints()) {
          for (AsnConstraint constraint : t.getConstraints()) {
            if (constraint instanceof AsnConstraintEnum) {
              AsnConstraintEnum enumConstraint
                = (AsnConstraintEnum)constraint;
              // This inner loop does not stop at a match, so if several known values match, the
              // last one's name is used.
              for (AsnEnumValue enumValue : enumConstraint.getKnownValues()) {
                if (enumValue.getValue().hasSameNumericalValue(getValue())) {
                  name = enumValue.getName();
                }
              }
            }
            // Once a name is found, the remaining constraints of this type are skipped, and the
            // loop condition below ends the base-type walk.
            if (name != null) {
              break;
            }
          }
        }
        t = t.getBaseType();
      }
      while ((t != null) && (name == null));
    }

    // Values with no matching enum entry still print their number, followed by this placeholder.
    if (name == null) {
      name = "[unknown enum value]";
    }

    return number + " -> '" +  name + "'";

  }

}
