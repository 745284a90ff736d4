package ch.galretra.li.bi.asn.value;

import ch.galretra.li.bi.asn.api.BooleanValue;
import ch.galretra.li.bi.asn.model.AsnType;
import ch.galretra.li.bi.asn.model.AsnTypes;

/**
 * BOOLEAN
 */
public class AsnBoolean extends AsnObjectValueBase implements BooleanValue {

  //--------------------------------------------------------------------------

  /**
   * Create an AsnBoolean
   */
  public AsnBoolean() {

    super(AsnTypes.BOOLEAN);

  }

  //--------------------------------------------------------------------------

  /**
   * Create an AsnBoolean with specific ASN.1 type.
   *
   * @param type ASN.1 type of the new value
   *
   * @exception IllegalArgumentException Thrown if the passed type is not
   *                                     allowed, i.e. not derived from
   *                                     BOOLEAN)
   */
  public AsnBoolean(AsnType type) {

    super(checkTypeDerivedFrom(type, AsnTypes.BOOLEAN));

  }

  //--------------------------------------------------------------------------

  /**
   * Copy constructor
   *
   * @param copy Original
   */
  public AsnBoolean(AsnBoolean copy) {

    super(copy);

  }

  //--------------------------------------------------------------------------

  public AsnBoolean copyAsnValue() {

    return new AsnBoolean(this);

  }

  //--------------------------------------------------------------------------
  // BooleanValue implementation
  //--------------------------------------------------------------------------

  public final Boolean getValue() {

    // The cast assumes the stored object is a Boolean or null, which holds as long as it is
    // written through setValue here.
    return (Boolean)getValueObject();

  }

  //--------------------------------------------------------------------------

  public final void setValue(Boolean value) {

    // This is final, so subclasses cannot bypass the Boolean-only storage that getValue relies on.
    setValueObject(value);

  }

  //--------------------------------------------------------------------------

  public void assign(BooleanValue other) {

    // A null other clears this value instead of throwing, and a null inner value is copied as
    // null.
    setValue(other == null ? null : other.getValue());

  }

}
