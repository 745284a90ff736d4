/*
 * PrintableString value typed AsnTypes.PRINTABLE_STRING. A supplied type must pass
 * checkTypeDerivedFrom against that type, and the String constructor stores the text after the
 * default type is set.
 */
package ch.galretra.li.bi.asn.value;

import ch.galretra.li.bi.asn.model.AsnType;
import ch.galretra.li.bi.asn.model.AsnTypes;

public class AsnPrintableString extends AsnStringValueBase {
  
  public AsnPrintableString() {
    super(AsnTypes.PRINTABLE_STRING);
  }

  public AsnPrintableString(String value) {
    this();
    setValue(value);
  }

  public AsnPrintableString(AsnType type) {
    super(checkTypeDerivedFrom(type, AsnTypes.PRINTABLE_STRING));
  }

  public AsnPrintableString(AsnPrintableString copy) {
    super(copy);
  }
  
  public AsnPrintableString copyAsnValue() {
    return new AsnPrintableString(this);
  }

}
