package ch.galretra.li.bi.asn.value;

import ch.galretra.li.bi.asn.model.AsnType;

/**
 * Base class for all valued ASN.1 <b>constructed</b> (= complex!, see
 * BER encoding for detail) data types like SEQUENCE, SET.
 */
public abstract class AsnComplexValueBase extends AsnContainerValueBase {

  //--------------------------------------------------------------------------
  // AsnComplexValueBase
  //--------------------------------------------------------------------------

  /**
   * Create an AsnComplexValueBase
   *
   * @param type Type of the component
   */
  AsnComplexValueBase(AsnType type) {

    // The check runs as the argument to super, so null or simple types are rejected before the
    // container is built.
    super(checkTypeIsComplex(type));

  }

  //--------------------------------------------------------------------------

  /**
   * Copy constructor
   *
   * @param copy The original to copy
   */
  AsnComplexValueBase(AsnComplexValueBase copy) {

    super(copy);

  }

  //--------------------------------------------------------------------------

  private static AsnType checkTypeIsComplex(AsnType type) {

    // Checking null here gives an IllegalArgumentException instead of a NullPointerException from
    // isSimple.
    if (type == null) {
      throw new IllegalArgumentException("type may not be null");
    }

    if (type.isSimple()) {
      throw new IllegalArgumentException(
        "type '" + type + "' is simple but must be complex");
    }

    return type;

  }


}
