/*
 * Base for values that hold an ordered list of child values, each looked up by its tag. Subclasses
 * call ensureItemExists, setOptionalItemState and selectChoice to build the children on demand by
 * reflection, placing each one at a given position and replacing children of the wrong class.
 * Validation walks the children inside a context named after this value's type. Copying is deep:
 * each child is copied through copyAsnValue.
 */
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

public abstract class AsnContainerValueBase extends AsnValueBase
{
    AsnContainerValueBase(final AsnType type)
    {
        super(type);
    }

    AsnContainerValueBase(final AsnContainerValueBase copy)
    {
        super(copy);
        // The items field is initialised before this loop runs, so the copy fills its own list
        // rather than sharing the source's.
        for (final AsnValue childValue : copy.items)
        {
            items.add(childValue.copyAsnValue());
        }
    }

    /**
     * Returns the first child, in list order, whose tag isSame as the requested one, or null.
     */
    public final AsnValue getItemByTag(final AsnTag requiredTag)
    {
        for (final AsnValue childValue : items)
        {
            if (childValue.getTag().isSame(requiredTag))
            {
                return childValue;
            }
        }

        return null;
    }

    public final AsnValue getItemByTagAndClass(final AsnTag requiredTag, final Class requiredClass)
    {
        final AsnValue existingItem = getItemByTag(requiredTag);
        // A missing item is null, and isInstance(null) is false, so the result is null both when
        // no item exists and when the class does not match.
        if (requiredClass.isInstance(existingItem))
        {
            return existingItem;
        }
        else
        {
            return null;
        }
    }

    /**
     * requiredClass must be an AsnValueBase subclass with an accessible no-argument constructor.
     * If a child with the tag exists but has the wrong class, it is removed with a warning and a
     * new instance is created in its place.
     */
    protected final AsnValue ensureItemExists(final AsnTag requiredTag, final Class requiredClass, final int insertPos) throws AsnMisuseException
    {
        if (!AsnValueBase.class.isAssignableFrom(requiredClass))
        {
            throw new AsnMisuseException("class " + requiredClass.getName() + " is no derivation of " + AsnValueBase.class.getName());
        }

        final AsnValue existingItem = getItemByTag(requiredTag);
        if (requiredClass.isInstance(existingItem))
        {
            return existingItem;
        }
        else if (existingItem != null)
        {
            log.warn("replacing item with tag " + requiredTag + " as it hasn't the required class " + requiredClass.getName() + " but is instead of class " + existingItem.getClass().getName());
            items.remove(existingItem);
        }

        try
        {
            final AsnValueBase newItem = (AsnValueBase) requiredClass.newInstance();
            newItem.setTag(requiredTag);
            // The position is capped at the list size; for example, insertPos 5 with 2 items
            // appends at index 2.
            items.add(Math.min(insertPos, items.size()), newItem);
            return newItem;
        }
        catch (final InstantiationException e)
        {
            throw new AsnMisuseException("failure while instantiating class " + requiredClass.getName(), e);
        }
        catch (final IllegalAccessException e)
        {
            throw new AsnMisuseException("not allowed to instantiate class " + requiredClass.getName(), e);
        }
    }

    protected final void setOptionalItemState(final AsnTag requiredTag, final Class requiredClass, final int insertPos, final boolean present) throws AsnMisuseException
    {
        if (present)
        {
            ensureItemExists(requiredTag, requiredClass, insertPos);
        }
        else
        {
            // When marking an item absent, only a child of the required class is removed; a child
            // with the same tag but a different class stays.
            final AsnValue existingItem = getItemByTagAndClass(requiredTag, requiredClass);
            if (existingItem != null)
            {
                items.remove(existingItem);
            }
        }
    }

    protected final void selectChoice(final AsnTag requiredTag, final Class requiredClass) throws AsnMisuseException
    {
        // Clearing first guarantees that the chosen alternative is the only child afterwards.
        clear();
        ensureItemExists(requiredTag, requiredClass, 0);
    }

    public final boolean isEmpty()
    {
        return items.isEmpty();
    }

    public final int size()
    {
        return items.size();
    }

    public final void clear()
    {
        items.clear();
    }

    public final void remove(final int pos)
    {
        items.remove(pos);
    }

    public final void remove(final AsnValue item)
    {
        items.remove(item);
    }

    /**
     * Returns the live list typed as read-only; getWritableItems hands out the same object, so
     * writes through it show up here.
     */
    public final ReadOnlyCollection<AsnValue> getItems()
    {
        return items;
    }

    public final ShieldableArrayList<AsnValue> getWritableItems()
    {
        return items;
    }

    @Override
    protected void validateStructure(final ValidationInfoImpl info)
    {
        // popContext runs in finally so the context stack stays balanced even if a child's
        // validation throws.
        info.pushContext(getType().getName());
        try
        {
            for (AsnValue childValue : items)
            {
                childValue.collectValidationInfo(info);
            }
        }
        finally
        {
            info.popContext();
        }
    }

    @Override
    protected boolean isEqualTo(final Object compare)
    {
        final AsnContainerValueBase comp = (AsnContainerValueBase) compare;
        return
            super.isEqualTo(compare) &&
                CompareTool.areEqual(this.items, comp.items);
    }

    @Override
    protected int computeHashCode(final int baseHash)
    {
        int hash = super.computeHashCode(baseHash);
        hash = HashCodeTool.addHashCode(hash, items);
        return hash;
    }

    @Override
    public String toString()
    {
        return items.toString();
    }

    //----- private ---------------------------------------------------------------------------------------------------
    private static final Log log = LogFactory.getLog(AsnContainerValueBase.class);

    /**
     * The child list is created once and never reassigned; all accessors and mutators act on this
     * one instance.
     */
    private final ShieldableArrayList<AsnValue> items = new ShieldableArrayList<AsnValue>();
}
