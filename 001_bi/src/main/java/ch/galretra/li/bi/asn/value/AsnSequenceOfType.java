/*
 * Presents an AsnSequenceOf as a list of T by routing every item through two subclass hooks.
 * createImplementation builds the stored AsnValue from an item, and castFromImplementation turns a
 * stored AsnValue back into a T. The add methods store what createImplementation returns, while
 * newItem and addNewItem pass it a null item.
 */
package ch.galretra.li.bi.asn.value;

import ch.galretra.li.bi.asn.AsnValue;
import ch.galretra.li.bi.asn.api.ListValue;
import ch.galretra.li.bi.asn.model.AsnType;
import ch.galretra.li.bi.util.ReinterpretingIterator;

import java.util.Iterator;

public abstract class AsnSequenceOfType<T>
    extends AsnSequenceOf
    implements ListValue<T>
{
    protected AsnSequenceOfType()
    {
        super();
    }

    protected AsnSequenceOfType(AsnType type)
    {
        super(type);
    }

    protected AsnSequenceOfType(final AsnSequenceOfType copy)
    {
        super(copy);
    }

    @Override
    public final Iterator<T> iterator()
    {
        return new ReinterpretingIterator<T>(getWritableItems().iterator());
    }

    @Override
    public final T get(int pos)
    {
        return castFromImplementation(getItems().get(pos));
    }

    @Override
    public final T newItem()
    {
        // The new item is not inserted into the list; addNewItem inserts one.
        return castFromImplementation(createImplementation(null));
    }

    @Override
    public final void add(T item)
    {
        getWritableItems().add(createImplementation(item));
    }

    @Override
    public final void add(int insertPos, T item)
    {
        getWritableItems().add(insertPos, createImplementation(item));
    }

    @Override
    public final T addNewItem()
    {
        // Position size() appends at the end.
        return addNewItem(size());
    }

    @Override
    public final T addNewItem(int insertPos)
    {
        AsnValue newItem = createImplementation(null);
        getWritableItems().add(insertPos, newItem);
        return castFromImplementation(newItem);
    }

    @Override
    public final void remove(T item)
    {
        // An item that already is an AsnValue is passed on as it is. Otherwise a fresh
        // implementation holding the item is built; it is never the same instance as a stored one,
        // so removal then relies on how super.remove matches values.
        if (item instanceof AsnValue)
        {
            super.remove((AsnValue) item);
        }
        else
        {
            super.remove(createImplementation(item));
        }
    }

    @Override
    public void assign(ListValue<T> other)
    {
        clear();
        if (other != null)
        {
            Iterator<T> i = other.iterator();
            while (i.hasNext())
            {
                add(i.next());
            }
        }
    }

    /**
     * cast an internal implementation value to an external ASN value
     **/
    protected abstract T castFromImplementation(AsnValue item);

    /**
     * create an internal value and assign the item to it if non-null
     **/
    protected abstract AsnValue createImplementation(T item);
}
