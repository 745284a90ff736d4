package ch.galretra.li.bi.asn.value;

import ch.galretra.li.bi.asn.model.AsnType;
import ch.galretra.li.bi.asn.model.AsnTypes;

/**
 * Character string value
 */
public class AsnCharacterString extends AsnStringValueBase {

  //--------------------------------------------------------------------------

  /**
   * Create an AsnCharacterString
   */
  public AsnCharacterString() {

    // A value built this way always has the plain CHARACTER_STRING type rather than a derived one.
    super(AsnTypes.CHARACTER_STRING);

  }

  //--------------------------------------------------------------------------

  /**
   * Create an AsnCharacterString with given value
   *
   * @param value Value
   */
  public AsnCharacterString(String value) {

    // this() must come first in a constructor, so the type is fixed before the value is set.
    this();
    setValue(value);

  }

  //--------------------------------------------------------------------------

  /**
   * Create an AsnCharacterString with specific ASN.1 type.
   *
   * @param type ASN.1 type of the new value
   *
   * @exception IllegalArgumentException Thrown if the passed type is not
   *                                     allowed, i.e. not derived from
   *                                     CharacterString)
   */
  public AsnCharacterString(AsnType type) {

    // The check runs as the argument to super, so a wrong type is rejected before any base
    // construction.
    super(checkTypeDerivedFrom(type, AsnTypes.CHARACTER_STRING));

  }

  //--------------------------------------------------------------------------

  /**
   * Copy constructor
   *
   * @param copy Original
   */
  public AsnCharacterString(AsnCharacterString copy) {

    super(copy);

  }

  //--------------------------------------------------------------------------

  public AsnCharacterString copyAsnValue() {

    // The covariant return type lets callers copy without a cast.
    return new AsnCharacterString(this);

  }

}
