package ch.galretra.li.bi.asn.value;

import ch.galretra.li.bi.asn.model.AsnType;
import ch.galretra.li.bi.asn.model.AsnTypes;

/**
 * EXTERNAL
 */
public class AsnExternal extends AsnComplexValueBase {

  //--------------------------------------------------------------------------

  /**
   * Create an AsnExternal
   */
  public AsnExternal() {

    // A value built this way always has the plain EXTERNAL type, which must pass the complex-type
    // check in the base.
    super(AsnTypes.EXTERNAL);

  }

  //--------------------------------------------------------------------------

  /**
   * Create an AsnExternal with specific ASN.1 type.
   *
   * @param type ASN.1 type of the new value
   *
   * @exception IllegalArgumentException Thrown if the passed type is not
   *                                     allowed, i.e. not derived from
   *                                     EXTERNAL)
   */
  public AsnExternal(AsnType type) {

    // The derivation check runs first, and its result then passes through the complex-type check
    // in the base constructor.
    super(checkTypeDerivedFrom(type, AsnTypes.EXTERNAL));

  }

  //--------------------------------------------------------------------------

  /**
   * Copy constructor
   *
   * @param copy Original
   */
  public AsnExternal(AsnExternal copy) {

    super(copy);

  }

  //--------------------------------------------------------------------------

  public AsnExternal copyAsnValue() {

    // The copy constructor copies all child items as well.
    return new AsnExternal(this);

  }

}
