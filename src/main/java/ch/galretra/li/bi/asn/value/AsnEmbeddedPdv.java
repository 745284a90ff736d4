package ch.galretra.li.bi.asn.value;

import ch.galretra.li.bi.asn.model.AsnType;
import ch.galretra.li.bi.asn.model.AsnTypes;

/**
 * EMBEDDED PDV
 */
public class AsnEmbeddedPdv extends AsnComplexValueBase {

  //--------------------------------------------------------------------------

  /**
   * Create an AsnEmbeddedPdv
   */
  public AsnEmbeddedPdv() {

    // A value built this way always has the plain EMBEDDED_PDV type, which must pass the
    // complex-type check in the base.
    super(AsnTypes.EMBEDDED_PDV);

  }

  //--------------------------------------------------------------------------

  /**
   * Create an AsnEmbeddedPdv with specific ASN.1 type.
   *
   * @param type ASN.1 type of the new value
   *
   * @exception IllegalArgumentException Thrown if the passed type is not
   *                                     allowed, i.e. not derived from
   *                                     EMBEDDED PDV)
   */
  public AsnEmbeddedPdv(AsnType type) {

    // The derivation check runs first, and its result then passes through the complex-type check
    // in the base constructor.
    super(checkTypeDerivedFrom(type, AsnTypes.EMBEDDED_PDV));

  }

  //--------------------------------------------------------------------------

  /**
   * Copy constructor
   *
   * @param copy Original
   */
  public AsnEmbeddedPdv(AsnEmbeddedPdv copy) {

    super(copy);

  }

  //--------------------------------------------------------------------------

  public AsnEmbeddedPdv copyAsnValue() {

    // The copy constructor copies all child items as well.
    return new AsnEmbeddedPdv(this);

  }

}
