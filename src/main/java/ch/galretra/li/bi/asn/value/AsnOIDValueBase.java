/*
 * Holds an object identifier as an ordered list of AsnIntegralNumber components and lets
 * subclasses say whether it is relative. All setComponents overloads replace the list's contents:
 * the int array and String forms build new AsnIntegralNumberImpl objects, while the other forms
 * store the given component objects. getComponents hands out the list itself, so a caller holding
 * it sees later changes. Equality and hash codes extend the superclass results with the component
 * list.
 */
package ch.galretra.li.bi.asn.value;

import ch.galretra.li.bi.asn.AsnIntegralNumber;
import ch.galretra.li.bi.asn.AsnIntegralNumberImpl;
import ch.galretra.li.bi.asn.api.OIDValue;
import ch.galretra.li.bi.asn.model.AsnType;
import ch.galretra.li.bi.util.ArgumentTool;
import ch.galretra.li.bi.util.CompareTool;
import ch.galretra.li.bi.util.HashCodeTool;
import ch.galretra.li.bi.util.ReadOnlyCollection;
import ch.galretra.li.bi.util.ShieldableArrayList;

public abstract class AsnOIDValueBase extends AsnSimpleValueBase
  implements OIDValue {
  
  AsnOIDValueBase(AsnType type) {
    super(type);
  }

  /**
   * Each component is wrapped in a new AsnIntegralNumberImpl, so the copy's list holds its own
   * component objects rather than the source's.
   */
  AsnOIDValueBase(AsnOIDValueBase copy) {
    super(copy);
    // deep copy
    for (AsnIntegralNumber comp : copy.components)
      this.components.add(new AsnIntegralNumberImpl(comp));
  }

  public final boolean isAbsolute() {
    return !isRelative();
  }

  public abstract boolean isRelative();

  public final ReadOnlyCollection<AsnIntegralNumber> getComponents() {
    return components;
  }

  public final void clearAllComponents() {
    components.clear();
  }

  public final void setComponents(ReadOnlyCollection<AsnIntegralNumber> components) {
    if (components == null)
      throw new IllegalArgumentException("components is null");
    // Without this check, passing getComponents() back in would clear the very list about to be
    // read and leave it empty.
    if (components == this.components)
      return;

    this.components.clear();
    for (AsnIntegralNumber comp : components)
      this.components.add(comp);
  }

  public final void setComponents(AsnIntegralNumber... components) {
    if (components == null)
      throw new IllegalArgumentException("components is null");
    // Every element is checked before the clear, so a null element leaves the current components
    // untouched.
    for (int i = 0; i < components.length; i++) {
      if (components[i] == null)
        throw new IllegalArgumentException("component["+i+"] is null");
    }

    this.components.clear();
    for (AsnIntegralNumber comp : components)
      this.components.add(comp);
  }

  public final void setComponents(int[] components) {
    if (components == null)
      throw new IllegalArgumentException("components is null");
    // Negative entries are rejected before the list is cleared.
    for (int i = 0; i < components.length; i++) {
      if (components[i] < 0)
        throw new IllegalArgumentException("component["+i+"] is < 0: "+components[i]);
    }

    this.components.clear();
    for (int comp : components)
      this.components.add(new AsnIntegralNumberImpl(comp));
  }

  public final void setComponents(String components) {
    if (components == null)
      throw new IllegalArgumentException("components is null");
    // Splits on literal dots: "1.2.840" yields 1, 2, 840; "." yields no parts and is rejected as
    // empty; "1..2" fails on the empty component[1]; "-1" parses but is then refused by the int
    // array overload.
    final String[] componentArray = components.split("\\.");
    if (componentArray == null || componentArray.length == 0)
      throw new IllegalArgumentException("empty components: '"+components+"'");

    final int[] componentValues = new int[componentArray.length];
    for (int i = 0; i < componentArray.length; i++) {
      final String comp = componentArray[i];
      try {
        componentValues[i] = Integer.parseInt(comp);
      }
      catch (NumberFormatException ex) {
        throw new IllegalArgumentException("invalid component["+i+"]: '"+comp+"'", ex);
      }
    }
    // Parsing finishes before this call, so a bad string never changes the stored components.
    setComponents(componentValues);
  }

  public final void addComponent(AsnIntegralNumber component) {
    this.components.add(ArgumentTool.nonNullArgument(component));
  }

  
  public final void addComponent(int component) {
    this.components.add(new AsnIntegralNumberImpl(component));
  }
  
  /**
   * A null source empties the list.
   */
  public void assign(OIDValue other) {
    if (other == null) {
      clearAllComponents();
    }
    else {
      setComponents(other.getComponents());
    }
  }

  protected boolean isEqualTo(Object compare) {
    AsnOIDValueBase comp = (AsnOIDValueBase)compare;
    if (super.isEqualTo(compare)
        && CompareTool.areEqual(components, comp.components))
      return true;
    return false;
  }

  protected int computeHashCode(int baseHash) {
    int hash = super.computeHashCode(baseHash);
    hash = HashCodeTool.addHashCode(hash, components);
    return hash;
  }

  public String toString() {
    StringBuffer buf = new StringBuffer();
    if (!components.isEmpty()) {
      boolean first = true;
      for (AsnIntegralNumber component : components) {
        if (first)
          first = false;
        else
          buf.append(".");
        buf.append(component.toString());
      }
    }
    else {
      // An empty list prints as "[empty]"; otherwise components 1, 2, 3 print as "1.2.3".
      buf.append("[empty]");
    }
    return buf.toString();
  }

  private final ShieldableArrayList<AsnIntegralNumber> components
    = new ShieldableArrayList<AsnIntegralNumber>();
  
}
