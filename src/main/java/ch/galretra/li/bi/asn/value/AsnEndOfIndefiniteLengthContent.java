/*
 * Models the end-of-content marker as a simple value that declares no fields of its own;
 * copyAsnValue builds a new instance through the copy constructor, which passes all state to the
 * base class.
 */
package ch.galretra.li.bi.asn.value;

import ch.galretra.li.bi.asn.model.AsnTypes;

/**
 * End-of-content marker.
 */
public final class AsnEndOfIndefiniteLengthContent extends AsnSimpleValueBase {

  //--------------------------------------------------------------------------

  public AsnEndOfIndefiniteLengthContent() {

    // The type is fixed here, because no constructor accepts another type.
    super(AsnTypes.END_OF_INDEFINITE_LENGTH_CONTENT);

  }

  //--------------------------------------------------------------------------

  /**
   * Copy constructor
   *
   * @param copy Original
   */
  public AsnEndOfIndefiniteLengthContent(AsnEndOfIndefiniteLengthContent copy) {

    super(copy);

  }

  //--------------------------------------------------------------------------

  public AsnEndOfIndefiniteLengthContent copyAsnValue() {

    return new AsnEndOfIndefiniteLengthContent(this);

  }

}
