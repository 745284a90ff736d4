package ch.galretra.li.bi.asn.value;

import ch.galretra.li.bi.asn.AsnMisuseException;
import ch.galretra.li.bi.asn.AsnTag;
import ch.galretra.li.bi.asn.AsnValue;
import ch.galretra.li.bi.asn.AsnValueBase;
import ch.galretra.li.bi.asn.api.ValidationInfoImpl;
import ch.galretra.li.bi.asn.model.AsnType;
import ch.galretra.li.bi.util.CompareTool;
import ch.galretra.li.bi.util.HashCodeTool;
import ch.galretra.li.bi.util.Log;
import ch.galretra.li.bi.util.LogFactory;
import ch.galretra.li.bi.util.ReadOnlyCollection;
import ch.galretra.li.bi.util.ShieldableArrayList;

/**
 * Base class for all ASN.1 data types that contain a set of other ASN.1
 * values. To be more precise:
 * <ul>
 *   <li>constructed data types</li>
 *   <li><code>ANY</code> / <code>ANY DEFINED BY</code></li>
 * </ul>
 */
public abstract class AsnContainerValueBase extends AsnValueBase {

  //--------------------------------------------------------------------------
  // AsnContainerValueBase
  //--------------------------------------------------------------------------

  /**
   * Create an AsnContainerValueBase
   *
   * @param type Type of the component
   */
  AsnContainerValueBase(AsnType type) {

    super(type);

  }

  //--------------------------------------------------------------------------

  /**
   * Copy constructor
   *
   * @param copy The original to copy
   */
  AsnContainerValueBase(AsnContainerValueBase copy) {

    super(copy);

    // Each child is copied through copyAsnValue in list order, so the copy shares no child
    // instances with the original.
    for (AsnValue childValue : copy.items) {

      this.items.add(childValue.copyAsnValue());

    }

  }

  //--------------------------------------------------------------------------

  /**
   * Gets a reference to the item with the given tag in the component list
   *
   * @param requiredTag The tag to be found
   * @return The data item. May be <code>null</code> if the tag was not found.
   */
  public final AsnValue getItemByTag(AsnTag requiredTag) {

    // This is a linear search, so if several children share a tag the first in list order is
    // returned.
    for (AsnValue childValue : this.items) {

      if (childValue.getTag().isSame(requiredTag)) {

        return childValue;

      }

    }

    return null;

  }

  //--------------------------------------------------------------------------

  /**
   * Gets a reference to the item with the given tag in the component list
   * if its class is derived from the passed class requirement
   *
   * @param requiredTag       The tag to be found
   * @param requiredClass     The class the item must have
   * @return The data item. May be <code>null</code> if the tag doesn't exist
   *         or the item hasn't the required class.
   */
  public final AsnValue getItemByTagAndClass(
    AsnTag requiredTag, Class requiredClass) {

    AsnValue existingItem = getItemByTag(requiredTag);
    // isInstance returns false for null, so a missing tag and a class mismatch both yield null.
    // requiredClass must not be null.
    if (requiredClass.isInstance(existingItem)) {

      return existingItem;

    }

    return null;

  }

  //--------------------------------------------------------------------------

  /**
   * Ensures that an item with the given tag and class exists. An item with
   * the tag but of another class is replaced by a new instance.
   *
   * @param requiredTag       The tag to be found
   * @param requiredClass     The class the item must have
   * @param insertPos         The position to be inserted (if it is to be used)
   * @return The existing or newly created item
   */
  protected final AsnValue ensureItemExists(
    AsnTag requiredTag, Class requiredClass, int insertPos)
    throws AsnMisuseException {

    // This check comes before any lookup or removal, so a bad class leaves the item list
    // unchanged.
    if (!AsnValueBase.class.isAssignableFrom(requiredClass)) {
      throw new AsnMisuseException("class " + requiredClass.getName() +
        " is no derivation of " + AsnValueBase.class.getName());
    }

    AsnValue existingItem = getItemByTag(requiredTag);
    if (requiredClass.isInstance(existingItem)) {

      return existingItem;

    }

    // An item with the tag but of another class is removed before the new one is created. If
    // instantiation then fails, the old item stays removed.
    if (existingItem != null) {

      log.warn(
        "replacing item with tag " + requiredTag +
        " as it hasn't the required class " + requiredClass.getName() +
        " but is instead of class " + existingItem.getClass().getName());
      this.items.remove(existingItem);

    }


    try {

      // newInstance needs an accessible no-argument constructor. The cast cannot fail after the
      // isAssignableFrom check above.
      AsnValueBase newItem = (AsnValueBase)requiredClass.newInstance();
      newItem.setTag(requiredTag);
      // Math.min clamps the position, so a position past the end appends. For example, insertPos 5
      // with 3 items inserts at index 3.
      this.items.add(Math.min(insertPos,this.items.size()),newItem);
      return newItem;

    }
    catch (InstantiationException e) {
      throw new AsnMisuseException(
        "failure while instantiating class " + requiredClass.getName(),
        e);
    }
    catch (IllegalAccessException e) {
      throw new AsnMisuseException(
        "not allowed to instantiate class " + requiredClass.getName(),
        e);
    }

  }

  //--------------------------------------------------------------------------

  /**
   * Sets the state of an optional item
   *
   * @param requiredTag       The tag to be found
   * @param requiredClass     The class the item must have
   * @param insertPos         The position to be inserted (if it is to be used)
   * @param present           The new state of the item
   */
  protected final void setOptionalItemState(
    AsnTag requiredTag, Class requiredClass,
    int insertPos, boolean present)
    throws AsnMisuseException {

    if (present) {

      ensureItemExists(requiredTag, requiredClass, insertPos);

    }
    else {

      // Only an item whose class matches is removed. An item with the tag but another class is
      // kept.
      AsnValue existingItem = getItemByTagAndClass(requiredTag, requiredClass);
      if (existingItem != null) {

        this.items.remove(existingItem);

      }

    }

  }

  //--------------------------------------------------------------------------

  /**
   * Selects a specific alternative in a CHOICE. The old state is removed
   * and replaced by the new option.
   * The alternative is added at the first position.
   *
   * @param requiredTag       The tag to be found
   * @param requiredClass     The class the item must have
   */
  protected final void selectChoice(
    AsnTag requiredTag, Class requiredClass)
    throws AsnMisuseException {

    // Clearing first leaves the CHOICE holding exactly the one new alternative, which then lands
    // at index 0 of the empty list.
    this.clear();

    ensureItemExists(requiredTag, requiredClass, 0);

  }

  //--------------------------------------------------------------------------

  public final boolean isEmpty() {

    return this.items.isEmpty();

  }

  //--------------------------------------------------------------------------

  public final int size() {

    return this.items.size();

  }

  //--------------------------------------------------------------------------

  public final void clear() {

    this.items.clear();

  }

  //--------------------------------------------------------------------------

  public final void remove(int pos) {

    this.items.remove(pos);

  }

  //--------------------------------------------------------------------------

  public final void remove(AsnValue item) {

    this.items.remove(item);

  }

  //--------------------------------------------------------------------------

  /**
   * Gets the read only direct child items
   *
   * @return a collection with the read only items
   */
  public final ReadOnlyCollection<AsnValue> getItems() {

    // This returns the same list instance as getWritableItems, so changes made through that list
    // show up here.
    return this.items;

  }

  //--------------------------------------------------------------------------

  /**
   * Gets the writable direct child items
   *
   * @return a list with the writable items
   */
  public final ShieldableArrayList<AsnValue> getWritableItems() {

    // Callers mutate the live child list directly. Tag lookups and the optional-item helpers then
    // see those changes.
    return this.items;

  }

  //--------------------------------------------------------------------------
  // DataModelContainer implementation
  //--------------------------------------------------------------------------

  @Override
  protected void validateStructure(ValidationInfoImpl info) {
    // The context is named after this type so that child validation messages are placed under it.
    info.pushContext(getType().getName());
    try {
      for (AsnValue childValue : this.items) {
        childValue.collectValidationInfo(info);
      }
    } finally {
      // Popping in finally keeps push and pop balanced even if a child throws.
      info.popContext();
    }
  }

  //--------------------------------------------------------------------------
  // Identifier implementation
  //--------------------------------------------------------------------------

  protected boolean isEqualTo(Object compare) {

    AsnContainerValueBase comp = (AsnContainerValueBase)compare;

    if (super.isEqualTo(compare)) {
      // Two containers are equal only if the base state matches and the child lists match element
      // by element in order.
      if (CompareTool.areEqual(this.items,comp.items)) {
        return true;
      }
    }

    return false;

  }

  //--------------------------------------------------------------------------

  protected int computeHashCode(int baseHash) {

    int hash = super.computeHashCode(baseHash);
    // The items are folded into the hash because isEqualTo compares them, so equal containers hash
    // alike.
    hash = HashCodeTool.addHashCode(hash,items);
    return hash;

  }

  //--------------------------------------------------------------------------
  // ValueBase implementation
  //--------------------------------------------------------------------------

  public String toString() {

    return items.toString();

  }

  //--------------------------------------------------------------------------
  // Data
  //--------------------------------------------------------------------------

  private static final Log log = LogFactory.getLog(AsnContainerValueBase.class);

  // The subentities
  private final ShieldableArrayList<AsnValue> items =
    new ShieldableArrayList<AsnValue>();

}
