/*
 * RELATIVE-OID value filled through the same setComponents overloads as AsnObjectIdentifier, but
 * starting from AsnTypes.RELATIVE_OID and reporting isRelative true.
 */
package ch.galretra.li.bi.asn.value;

import ch.galretra.li.bi.asn.AsnIntegralNumber;
import ch.galretra.li.bi.asn.model.AsnType;
import ch.galretra.li.bi.asn.model.AsnTypes;
import ch.galretra.li.bi.util.ReadOnlyCollection;

public class AsnRelativeOID extends AsnOIDValueBase {
  
  public AsnRelativeOID() {
    super(AsnTypes.RELATIVE_OID);
  }

  public AsnRelativeOID(ReadOnlyCollection<AsnIntegralNumber> components) {
    this();
    setComponents(components);
  }

  public AsnRelativeOID(AsnIntegralNumber... components) {
    this();
    setComponents(components);
  }

  public AsnRelativeOID(int... components) {
    this();
    setComponents(components);
  }

  public AsnRelativeOID(String components) {
    this();
    setComponents(components);
  }

  /**
   * The given type is checked with checkTypeDerivedFrom against AsnTypes.RELATIVE_OID, and the
   * component list starts empty.
   */
  public AsnRelativeOID(AsnType type) {
    super(checkTypeDerivedFrom(type, AsnTypes.RELATIVE_OID));
  }

  public AsnRelativeOID(AsnRelativeOID copy) {
    super(copy);
  }
  
  public AsnRelativeOID copyAsnValue() {
    return new AsnRelativeOID(this);
  }

  public final boolean isRelative() {
    return true;
  }

  /**
   * Components 3 and 4 print as ".3.4", and an empty list prints as ".[empty]".
   */
  public String toString() {
    // relative OIDs are shown with a leading "."
    return "."+super.toString();
  }

}
