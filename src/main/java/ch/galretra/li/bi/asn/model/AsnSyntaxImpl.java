package ch.galretra.li.bi.asn.model;

import ch.galretra.li.bi.util.CompareTool;
import ch.galretra.li.bi.util.HashCodeTool;
import ch.galretra.li.bi.util.NamedItemLinkedMap;
import ch.galretra.li.bi.util.ReadOnlyNamedItemMap;

/** ASN.1 syntax composed of modules hosting types.  The {@linkplain #hashCode() hash code} consists of the
    {@linkplain Class#hashCode() class hash code} as seed, combined with the hash codes of the
    {@linkplain #getModules() modules}. */
public final class AsnSyntaxImpl
    implements AsnSyntax
{
    /**
     * The map stays null until the first add, so getModules returns null for a syntax without
     * modules.
     */
    private NamedItemLinkedMap<AsnModule> modules;

    /**
       Creates an empty syntax that does not hold any modules at the moment.
    */
    public AsnSyntaxImpl()
    {
    }

    /**
       Creates a syntax with the specified collection of modules.
    */
    public AsnSyntaxImpl(final AsnModule... modules)
    {
        // Every module goes through add, so a null module or a repeated name makes construction
        // fail. With no arguments the map stays null, and a null array throws a
        // NullPointerException here.
        for(final AsnModule module : modules)
            add(module);
    }

    /**
       {@inheritDoc}
    */
    @Override
    public final ReadOnlyNamedItemMap<AsnModule> getModules()
    {
        return this.modules;
    }

    /** Adds a module to this syntax.  A module with the same name as the one to add must not be present in this syntax
        yet. */
    public final void add(final AsnModule module)
    {
        if(module == null)
            throw new IllegalArgumentException("module may not be null");
        if(this.modules == null)
            this.modules = new NamedItemLinkedMap<AsnModule>();
        // Names are unique within a syntax; a second module with an existing name is rejected and
        // the map is left unchanged.
        if(this.modules.containsKey(module.getName()))
            throw new IllegalArgumentException("a module with name '" + module.getName() + "' is already present in this syntax");

        this.modules.put(module);
    }

    /**
       {@inheritDoc}
    */
    @Override
    public final boolean equals(final Object compare)
    {
        if(this == compare)
            return true;
        if(compare == null || getClass() != compare.getClass())
            return false;

        final AsnSyntaxImpl comp = (AsnSyntaxImpl)compare;
        // Only the modules take part in equality; two syntaxes without modules both hold null
        // here.
        return CompareTool.areEqual(this.modules, comp.modules);
    }

    /** Computes the {@linkplain Object#hashCode() hash code} for this instance, a combined hash code of the
        {@linkplain Class#hashCode() class hash code} and the {@linkplain #getModules() modules}. */
    @Override
    public final int hashCode()
    {
        // The class hash is an identity hash, so this value differs between JVM runs.
        int hash = getClass().hashCode();
        hash = HashCodeTool.addHashCode(hash, this.modules);
        return hash;
    }

    /**
       {@inheritDoc}
    */
    @Override
    public String toString()
    {
        // This yields "Syntax:{ m1, m2 }" for two modules and "Syntax:{}" for none.
        final StringBuilder buf = new StringBuilder("Syntax:{");
        if(this.modules != null && this.modules.size() > 0)
        {
            boolean first = true;
            for(final AsnModule module : this.modules)
            {
                buf.append(first ? " " : ", ");
                buf.append(module.toString());
                first = false;
            }
            buf.append(" ");
        }
        buf.append("}");
        return buf.toString();
    }
}
