package ch.galretra.li.bi.asn.value;

import ch.galretra.li.bi.asn.model.AsnType;
import ch.galretra.li.bi.asn.model.AsnTypes;

/**
 * CHOICE
 */
public class AsnChoice extends AsnContainerValueBase {

  //--------------------------------------------------------------------------

  /**
   * Create an AsnChoice
   */
  public AsnChoice() {

    // A value built this way has the plain CHOICE type with no alternative selected yet.
    super(AsnTypes.CHOICE);

  }

  //--------------------------------------------------------------------------

  /**
   * Create an AsnChoice with specific ASN.1 type.
   *
   * @param type ASN.1 type of the new value
   *
   * @exception IllegalArgumentException Thrown if the passed type is not
   *                                     allowed, i.e. not derived from
   *                                     CHOICE)
   */
  public AsnChoice(AsnType type) {

    // The check runs as the argument to super, so a wrong type is rejected before the container is
    // built.
    super(checkTypeDerivedFrom(type, AsnTypes.CHOICE));

  }

  //--------------------------------------------------------------------------

  /**
   * Copy constructor
   *
   * @param copy Original
   */
  public AsnChoice(AsnChoice copy) {

    super(copy);

  }

  //--------------------------------------------------------------------------

  public AsnChoice copyAsnValue() {

    // The copy constructor also copies the selected alternative.
    return new AsnChoice(this);

  }

}
