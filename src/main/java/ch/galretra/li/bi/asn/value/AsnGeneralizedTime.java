package ch.galretra.li.bi.asn.value;

import ch.galretra.li.bi.asn.model.AsnType;
import ch.galretra.li.bi.asn.model.AsnTypes;

import java.util.Date;

/**
 * GeneralizedTime value
 */
public class AsnGeneralizedTime extends AsnTimeValueBase {

  //--------------------------------------------------------------------------

  /**
   * Create an AsnGeneralizedTime
   */
  public AsnGeneralizedTime() {

    // A value built this way always has the plain GENERALIZED_TIME type rather than a derived one.
    super(AsnTypes.GENERALIZED_TIME);

  }

  //--------------------------------------------------------------------------

  /**
   * Create an AsnGeneralizedTime with given value
   *
   * @param time Value
   */
  public AsnGeneralizedTime(Date time) {

    // this() must come first in a constructor, so the GENERALIZED_TIME type is fixed before the
    // Date is stored.
    this();
    setValue(time);

  }

  //--------------------------------------------------------------------------

  /**
   * Create an AsnGeneralizedTime with specific ASN.1 type.
   *
   * @param type ASN.1 type of the new value
   *
   * @exception IllegalArgumentException Thrown if the passed type is not
   *                                     allowed, i.e. not derived from
   *                                     GeneralizedTime)
   */
  public AsnGeneralizedTime(AsnType type) {

    // The check runs as the argument to super, so a wrong type is rejected before any base
    // construction.
    super(checkTypeDerivedFrom(type, AsnTypes.GENERALIZED_TIME));

  }

  //--------------------------------------------------------------------------

  /**
   * Copy constructor
   *
   * @param copy Original
   */
  public AsnGeneralizedTime(AsnGeneralizedTime copy) {

    super(copy);

  }

  //--------------------------------------------------------------------------

  public AsnGeneralizedTime copyAsnValue() {

    // The covariant return type lets callers copy without a cast.
    return new AsnGeneralizedTime(this);

  }

}
