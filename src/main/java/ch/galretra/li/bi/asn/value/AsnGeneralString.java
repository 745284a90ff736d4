package ch.galretra.li.bi.asn.value;

import ch.galretra.li.bi.asn.model.AsnType;
import ch.galretra.li.bi.asn.model.AsnTypes;

/**
 * General string value
 */
public class AsnGeneralString extends AsnStringValueBase {

  //--------------------------------------------------------------------------

  /**
   * Create an AsnGeneralString
   */
  public AsnGeneralString() {

    // A value built this way always has the plain GENERAL_STRING type rather than a derived one.
    super(AsnTypes.GENERAL_STRING);

  }

  //--------------------------------------------------------------------------

  /**
   * Create an AsnGeneralString with given value
   *
   * @param value Value
   */
  public AsnGeneralString(String value) {

    // this() must come first in a constructor, so the type is fixed before the value is set.
    this();
    setValue(value);

  }

  //--------------------------------------------------------------------------

  /**
   * Create an AsnGeneralString with specific ASN.1 type.
   *
   * @param type ASN.1 type of the new value
   *
   * @exception IllegalArgumentException Thrown if the passed type is not
   *                                     allowed, i.e. not derived from
   *                                     GeneralString)
   */
  public AsnGeneralString(AsnType type) {

    // The check runs as the argument to super, so a wrong type is rejected before any base
    // construction.
    super(checkTypeDerivedFrom(type, AsnTypes.GENERAL_STRING));

  }

  //--------------------------------------------------------------------------

  /**
   * Copy constructor
   *
   * @param copy Original
   */
  public AsnGeneralString(AsnGeneralString copy) {

    super(copy);

  }

  //--------------------------------------------------------------------------

  public AsnGeneralString copyAsnValue() {

    // The covariant return type lets callers copy without a cast.
    return new AsnGeneralString(this);

  }

}
