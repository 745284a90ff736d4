/*
 * Base for values kept in one Object field. Subclasses read the field through getValueObject and
 * write it through setValueObject, which first calls the overridable validateValueObject hook, so
 * a rejected value is never stored. The field also feeds equality, the hash code and toString,
 * where null prints as "[null]".
 */
package ch.galretra.li.bi.asn.value;

import ch.galretra.li.bi.asn.model.AsnType;
import ch.galretra.li.bi.util.CompareTool;
import ch.galretra.li.bi.util.HashCodeTool;

public abstract class AsnObjectValueBase extends AsnSimpleValueBase {
  
  AsnObjectValueBase(AsnType asnType) {
    super(asnType);
  }
  
  AsnObjectValueBase(AsnObjectValueBase copy) {
    super(copy);
    // copyValueObject is a hook; by default the copy shares the source's value reference.
    this.value = copy.copyValueObject();
  }

  protected Object copyValueObject() {
    return value;
  }
  
  protected final Object getValueObject() {
    return value;
  }
  
  protected void validateValueObject(Object value) {
  }

  protected final void setValueObject(Object value) {
    validateValueObject(value);
    this.value = value;
  }
  
  protected boolean isEqualTo(Object compare) {
    AsnObjectValueBase comp = (AsnObjectValueBase)compare;
    if (super.isEqualTo(compare)
        && CompareTool.areEqual(value, comp.value))
      return true;
    return false;
  }

  protected int computeHashCode(int baseHash) {
    int hash = super.computeHashCode(baseHash);
    hash = HashCodeTool.addHashCode(hash, value);
    return hash;
  }

  public String toString() {
    return value != null ? value.toString() : "[null]";
  }

  private Object value;
  
}
