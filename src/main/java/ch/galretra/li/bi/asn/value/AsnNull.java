/*
 * NULL value whose constructors either use AsnTypes.NULL or check a given type against it; copies
 * are made through the copy constructor.
 */
package ch.galretra.li.bi.asn.value;

import ch.galretra.li.bi.asn.api.NullValue;
import ch.galretra.li.bi.asn.model.AsnType;
import ch.galretra.li.bi.asn.model.AsnTypes;

public class AsnNull extends AsnSimpleValueBase
  implements NullValue {
  
  public AsnNull() {
    super(AsnTypes.NULL);
  }

  public AsnNull(AsnType type) {
    super(checkTypeDerivedFrom(type, AsnTypes.NULL));
  }

  public AsnNull(AsnNull copy) {
    super(copy);
  }

  public AsnNull copyAsnValue() {
    return new AsnNull(this);
  }

  /**
   * There is nothing to take over from the other value, so this object stays unchanged.
   */
  public void assign(NullValue other) {
  }
  
}
