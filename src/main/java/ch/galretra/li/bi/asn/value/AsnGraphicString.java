package ch.galretra.li.bi.asn.value;

import ch.galretra.li.bi.asn.model.AsnType;
import ch.galretra.li.bi.asn.model.AsnTypes;

/**
 * Graphic string value
 */
public class AsnGraphicString extends AsnStringValueBase {

  //--------------------------------------------------------------------------

  /**
   * Create an AsnGraphicString
   */
  public AsnGraphicString() {

    // A value built this way always has the plain GRAPHIC_STRING type rather than a derived one.
    super(AsnTypes.GRAPHIC_STRING);

  }

  //--------------------------------------------------------------------------

  /**
   * Create an AsnGraphicString with given value
   *
   * @param value Value
   */
  public AsnGraphicString(String value) {

    // this() must come first in a constructor, so the type is fixed before the value is set.
    this();
    setValue(value);

  }

  //--------------------------------------------------------------------------

  /**
   * Create an AsnGraphicString with specific ASN.1 type.
   *
   * @param type ASN.1 type of the new value
   *
   * @exception IllegalArgumentException Thrown if the passed type is not
   *                                     allowed, i.e. not derived from
   *                                     GraphicString)
   */
  public AsnGraphicString(AsnType type) {

    // The check runs as the argument to super, so a wrong type is rejected before any base
    // construction.
    super(checkTypeDerivedFrom(type, AsnTypes.GRAPHIC_STRING));

  }

  //--------------------------------------------------------------------------

  /**
   * Copy constructor
   *
   * @param copy Original
   */
  public AsnGraphicString(AsnGraphicString copy) {

    super(copy);

  }

  //--------------------------------------------------------------------------

  public AsnGraphicString copyAsnValue() {

    // The covariant return type lets callers copy without a cast.
    return new AsnGraphicString(this);

  }

}
