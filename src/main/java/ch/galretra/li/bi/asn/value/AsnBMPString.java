package ch.galretra.li.bi.asn.value;

import ch.galretra.li.bi.asn.model.AsnType;
import ch.galretra.li.bi.asn.model.AsnTypes;

/**
 * BMPString value
 */
public class AsnBMPString extends AsnStringValueBase {

  //--------------------------------------------------------------------------

  /**
   * Create an AsnBMPString
   */
  public AsnBMPString() {

    // A value built this way always has the plain BMPSTRING type rather than a derived one.
    super(AsnTypes.BMPSTRING);

  }

  //--------------------------------------------------------------------------

  /**
   * Create an AsnBMPString with given value
   *
   * @param value Value
   */
  public AsnBMPString(String value) {

    // Delegating to this() fixes the type first, so the value is set on an object whose type is
    // already BMPSTRING.
    this();
    setValue(value);

  }

  //--------------------------------------------------------------------------

  /**
   * Create an AsnBMPString with specific ASN.1 type.
   *
   * @param type ASN.1 type of the new value
   *
   * @exception IllegalArgumentException Thrown if the passed type is not
   *                                     allowed, i.e. not derived from
   *                                     BMPString)
   */
  public AsnBMPString(AsnType type) {

    // The check is the argument to super, so a wrong type is rejected before any base construction
    // runs.
    super(checkTypeDerivedFrom(type, AsnTypes.BMPSTRING));

  }

  //--------------------------------------------------------------------------

  /**
   * Copy constructor
   *
   * @param copy Original
   */
  public AsnBMPString(AsnBMPString copy) {

    super(copy);

  }

  //--------------------------------------------------------------------------

  public AsnBMPString copyAsnValue() {

    // The covariant return type lets callers copy without a cast.
    return new AsnBMPString(this);

  }

}
