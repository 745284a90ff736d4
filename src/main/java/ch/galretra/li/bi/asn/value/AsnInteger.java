package ch.galretra.li.bi.asn.value;

import ch.galretra.li.bi.asn.api.IntegralValue;
import ch.galretra.li.bi.asn.model.AsnType;
import ch.galretra.li.bi.asn.model.AsnTypes;

import java.math.BigInteger;

/**
 * INTEGER
 */
public class AsnInteger extends AsnIntegralNumberValueBase {

  //--------------------------------------------------------------------------

  /**
   * Create an AsnInteger
   */
  public AsnInteger() {

    // A value built this way always has the plain INTEGER type, so it carries no constraints from
    // a derived type.
    super(AsnTypes.INTEGER);

  }

  //--------------------------------------------------------------------------

  /**
   * Create an AsnInteger with given value
   *
   * @param value Value
   */
  public AsnInteger(Byte value) {

    // Each boxed overload delegates to this() first, so the type is INTEGER before setValue picks
    // the matching overload.
    this();
    setValue(value);

  }

  //--------------------------------------------------------------------------

  /**
   * Create an AsnInteger with given value
   *
   * @param value Value
   */
  public AsnInteger(Short value) {

    this();
    setValue(value);

  }

  //--------------------------------------------------------------------------

  /**
   * Create an AsnInteger with given value
   *
   * @param value Value
   */
  public AsnInteger(Integer value) {

    // Passing a literal null to new AsnInteger(...) does not compile, because every overload here
    // accepts null. A typed variable is needed to pick one.
    this();
    setValue(value);

  }

  //--------------------------------------------------------------------------

  /**
   * Create an AsnInteger with given value
   *
   * @param value Value
   */
  public AsnInteger(Long value) {

    this();
    setValue(value);

  }

  //--------------------------------------------------------------------------

  /**
   * Create an AsnInteger with given value
   *
   * @param value Value
   */
  public AsnInteger(BigInteger value) {

    this();
    setValue(value);

  }

  //--------------------------------------------------------------------------

  /**
   * Create an AsnInteger with given value
   *
   * @param value Value
   */
  public AsnInteger(IntegralValue value) {

    this();
    // The value is read from another IntegralValue, so any integral kind can be copied in without
    // unboxing by the caller.
    setValue(value);

  }

  //--------------------------------------------------------------------------

  /**
   * Create an AsnInteger with specific ASN.1 type.
   *
   * @param type ASN.1 type of the new value
   *
   * @exception IllegalArgumentException Thrown if the passed type is not
   *                                     allowed, i.e. not derived from
   *                                     INTEGER)
   */
  public AsnInteger(AsnType type) {

    // The check runs as the argument to super, so a wrong type is rejected before construction.
    super(checkTypeDerivedFrom(type, AsnTypes.INTEGER));

  }

  //--------------------------------------------------------------------------

  /**
   * Copy constructor
   *
   * @param copy Original
   */
  public AsnInteger(AsnInteger copy) {

    super(copy);

  }

  //--------------------------------------------------------------------------

  public AsnInteger copyAsnValue() {

    // The covariant return type lets callers copy without a cast.
    return new AsnInteger(this);

  }

}
