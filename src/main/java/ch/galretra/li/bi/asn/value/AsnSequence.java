/*
 * SEQUENCE value that adds only its type to AsnComplexValueBase: the default constructor uses
 * AsnTypes.SEQUENCE, and the typed one checks a given type against it.
 */
package ch.galretra.li.bi.asn.value;

import ch.galretra.li.bi.asn.model.AsnType;
import ch.galretra.li.bi.asn.model.AsnTypes;

public class AsnSequence extends AsnComplexValueBase {
  
  public AsnSequence() {
    super(AsnTypes.SEQUENCE);
  }

  public AsnSequence(AsnType type) {
    super(checkTypeDerivedFrom(type, AsnTypes.SEQUENCE));
  }

  public AsnSequence(AsnSequence copy) {
    super(copy);
  }
  
  public AsnSequence copyAsnValue() {
    return new AsnSequence(this);
  }

}
