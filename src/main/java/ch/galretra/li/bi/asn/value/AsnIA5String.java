package ch.galretra.li.bi.asn.value;

import ch.galretra.li.bi.asn.model.AsnType;
import ch.galretra.li.bi.asn.model.AsnTypes;

/**
 * IA5 String value
 */
public class AsnIA5String extends AsnStringValueBase {

  //--------------------------------------------------------------------------

  /**
   * Create an AsnIA5String
   */
  public AsnIA5String() {

    // A value built this way always has the plain IA5STRING type rather than a derived one.
    super(AsnTypes.IA5STRING);

  }

  //--------------------------------------------------------------------------

  /**
   * Create an AsnIA5String with given value
   *
   * @param value Value
   */
  public AsnIA5String(String value) {

    // this() must come first in a constructor, so the type is fixed before the value is set.
    this();
    setValue(value);

  }

  //--------------------------------------------------------------------------

  /**
   * Create an AsnIA5String with specific ASN.1 type.
   *
   * @param type ASN.1 type of the new value
   *
   * @exception IllegalArgumentException Thrown if the passed type is not
   *                                     allowed, i.e. not derived from
   *                                     IA5String)
   */
  public AsnIA5String(AsnType type) {

    // The check runs as the argument to super, so a wrong type is rejected before any base
    // construction.
    super(checkTypeDerivedFrom(type, AsnTypes.IA5STRING));

  }

  //--------------------------------------------------------------------------

  /**
   * Copy constructor
   *
   * @param copy Original
   */
  public AsnIA5String(AsnIA5String copy) {

    super(copy);

  }

  //--------------------------------------------------------------------------

  public AsnIA5String copyAsnValue() {

    // The covariant return type lets callers copy without a cast.
    return new AsnIA5String(this);

  }

}
