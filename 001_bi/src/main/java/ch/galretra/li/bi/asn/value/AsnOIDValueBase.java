/*
 * Keeps an object identifier as an ordered list of integral components; subclasses decide
 * isRelative. The int-array, varargs and dotted-string setters check all input before clearing the
 * list, so a rejected call leaves the old components in place. Equality, hashing and the dotted
 * toString all read the same list.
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

public abstract class AsnOIDValueBase
    extends AsnSimpleValueBase
    implements OIDValue
{
    AsnOIDValueBase(AsnType type)
    {
        super(type);
    }

    AsnOIDValueBase(final AsnOIDValueBase copy)
    {
        super(copy);

        // Instance initializers run right after super returns, so the components list already
        // exists here. Each component is wrapped in a new AsnIntegralNumberImpl, so the copy's
        // list holds new objects rather than the source's.
        for (AsnIntegralNumber component : copy.components)
        {
            components.add(new AsnIntegralNumberImpl(component));
        }
    }

    @Override
    public final boolean isAbsolute()
    {
        return !isRelative();
    }

    public abstract boolean isRelative();

    @Override
    public final ReadOnlyCollection<AsnIntegralNumber> getComponents()
    {
        // Returns the live internal list, so later setComponents or addComponent calls show
        // through the returned reference.
        return components;
    }

    @Override
    public final void clearAllComponents()
    {
        components.clear();
    }

    @Override
    public final void setComponents(final ReadOnlyCollection<AsnIntegralNumber> components)
    {
        if (components == null)
        {
            throw new IllegalArgumentException("components is null");
        }
        // Guards self-assignment: assign(this) passes this very list, and clearing it first would
        // leave nothing to copy. Elements are added as given, so both values then share the
        // component objects.
        if (components == this.components)
        {
            return;
        }

        this.components.clear();
        for (AsnIntegralNumber component : components)
        {
            this.components.add(component);
        }
    }

    @Override
    public final void setComponents(final AsnIntegralNumber... components)
    {
        if (components == null)
        {
            throw new IllegalArgumentException("components is null");
        }

        // All elements are checked before the clear, so a null at any index throws without
        // touching the current components.
        for (int i = 0; i < components.length; i++)
        {
            if (components[i] == null)
            {
                throw new IllegalArgumentException("component[" + i + "] is null");
            }
        }

        this.components.clear();
        for (AsnIntegralNumber component : components)
        {
            this.components.add(component);
        }
    }

    @Override
    public final void setComponents(final int[] components)
    {
        if (components == null)
        {
            throw new IllegalArgumentException("components is null");
        }

        for (int i = 0; i < components.length; i++)
        {
            if (components[i] < 0)
            {
                throw new IllegalArgumentException("component[" + i + "] is < 0: " + components[i]);
            }
        }

        this.components.clear();
        for (int component : components)
        {
            this.components.add(new AsnIntegralNumberImpl(component));
        }
    }

    @Override
    public final void setComponents(final String components)
    {
        if (components == null)
        {
            throw new IllegalArgumentException("components is null");
        }

        // split takes a regex, hence the escaped dot; "1.3.6" gives [1, 3, 6]. Trailing empty
        // strings are dropped, so "." gives an empty array and the empty-components error. An
        // empty string gives [""] and fails at component 0, and "1..2" fails at component 1.
        String[] componentArray = components.split("\\.");
        if (componentArray != null && componentArray.length != 0)
        {
            int[] componentValues = new int[componentArray.length];
            for (int i = 0; i < componentArray.length; i++)
            {
                String comp = componentArray[i];
                try
                {
                    // Text outside int range, or text that is not a decimal int, is rethrown with
                    // its index. A negative such as "-1" parses here and is then rejected by
                    // setComponents(int[]).
                    componentValues[i] = Integer.parseInt(comp);
                }
                catch (NumberFormatException e)
                {
                    throw new IllegalArgumentException("invalid component[" + i + "]: '" + comp + "'", e);
                }
            }

            setComponents(componentValues);
        }
        else
        {
            throw new IllegalArgumentException("empty components: '" + components + "'");
        }
    }

    @Override
    public final void addComponent(final AsnIntegralNumber component)
    {
        components.add(ArgumentTool.nonNullArgument(component));
    }

    @Override
    public final void addComponent(final int component)
    {
        components.add(new AsnIntegralNumberImpl(component));
    }

    @Override
    protected boolean isEqualTo(Object compare)
    {
        final AsnOIDValueBase comp = (AsnOIDValueBase) compare;
        // The cast assumes compare is an AsnOIDValueBase. Components are compared only when the
        // inherited comparison already holds.
        return super.isEqualTo(compare)
            && CompareTool.areEqual(components, comp.components);
    }

    @Override
    protected int computeHashCode(int baseHash)
    {
        int hash = super.computeHashCode(baseHash);
        hash = HashCodeTool.addHashCode(hash, components);
        return hash;
    }

    @Override
    public String toString()
    {
        StringBuffer buf = new StringBuffer();

        // Components 1, 3, 6 print as "1.3.6", and an empty list prints "[empty]".
        if (components.isEmpty())
        {
            buf.append("[empty]");
        }
        else
        {
            boolean first = true;
            for (AsnIntegralNumber component : components)
            {
                if (first)
                {
                    first = false;
                }
                else
                {
                    buf.append(".");
                }

                buf.append(component.toString());
            }
        }

        return buf.toString();
    }

    @Override
    public void assign(OIDValue other)
    {
        // A null source clears the components. Otherwise the source's list goes to setComponents,
        // which also handles a value assigned to itself.
        if (other != null)
        {
            setComponents(other.getComponents());
        }
        else
        {
            clearAllComponents();
        }
    }

    private final ShieldableArrayList<AsnIntegralNumber> components = new ShieldableArrayList<AsnIntegralNumber>();
}
