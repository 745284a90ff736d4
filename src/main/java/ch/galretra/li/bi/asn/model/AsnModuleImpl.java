package ch.galretra.li.bi.asn.model;

import ch.galretra.li.bi.util.CompareTool;
import ch.galretra.li.bi.util.HashCodeTool;
import ch.galretra.li.bi.util.NamedItemBase;
import ch.galretra.li.bi.util.NamedItemLinkedMap;
import ch.galretra.li.bi.util.ReadOnlyNamedItemMap;

/** Basic ASN.1 module holding types in insertion order, with types uniquely identified by their names. */
public final class AsnModuleImpl
    extends NamedItemBase
    implements AsnModule
{
    /**
     * The map stays null until the first add, so getTypes returns null for a module without types.
     */
    private NamedItemLinkedMap<AsnType> types;

    /** Creates a module with the specified name.  The module does not contain any types yet. */
    public AsnModuleImpl(final String name)
    {
        super(name);
    }

    /**
       {@inheritDoc}
    */
    @Override
    public final ReadOnlyNamedItemMap<AsnType> getTypes()
    {
        return this.types;
    }

    /** Adds the specified (not {@code null}) {@linkplain AsnType type} to this module.  A type with the same name as the
        one to add must not be present in this module yet. */
    public final void add(final AsnType type)
    {
        if(type == null)
            throw new IllegalArgumentException("type may not be null");
        if(this.types == null)
            this.types = new NamedItemLinkedMap<AsnType>();
        // A duplicate name throws before put, so the map keeps the earlier type. Because the map
        // is created only on the way to a put or to this check, a non-null map always holds at
        // least one type.
        if(this.types.containsKey(type.getName()))
            throw new IllegalArgumentException("a type with name '" + type.getName() + "' is already present in module '" + getName() + "'");

        this.types.put(type);
    }

    /**
       {@inheritDoc}
    */
    @Override
    protected boolean isEqualTo(final Object compare)
    {
        final AsnModuleImpl comp = (AsnModuleImpl)compare;
        // A module without types always has a null map, never an empty one, so two type-less
        // modules compare their types as null and null.
        return super.isEqualTo(compare) &&
            CompareTool.areEqual(this.types, comp.types);
    }

    /**
       {@inheritDoc}
    */
    @Override
    protected int computeHashCode(final int baseHash)
    {
        int hash = super.computeHashCode(baseHash);
        hash = HashCodeTool.addHashCode(hash, this.types);
        return hash;
    }

    /**
       {@inheritDoc}
    */
    @Override
    public String toString()
    {
        // This appends to the base text, for example "... DEFINITIONS ::= BEGIN A, B END", or "...
        // DEFINITIONS ::= BEGIN END" for no types.
        final StringBuilder buf = new StringBuilder(super.toString());

        buf.append(" DEFINITIONS ::= BEGIN ");
        if(this.types != null && this.types.size() > 0)
        {
            // Print types separated by ','.
            boolean first = true;
            for(final AsnType type : this.types)
            {
                buf.append(first ? "" : ", ");
                buf.append(type.getName());
                first = false;
            }
            buf.append(" ");
        }
        buf.append("END");

        return buf.toString();
    }
}
