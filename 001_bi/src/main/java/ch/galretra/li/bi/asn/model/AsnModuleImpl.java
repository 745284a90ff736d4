/*
 * collects named types into a module and rejects a second type with a name already present. the
 * map is created on the first add. equality, the hash code and the DEFINITIONS ::= BEGIN ... END
 * text derive from the base name part and that map.
 */
package ch.galretra.li.bi.asn.model;

import ch.galretra.li.bi.util.CompareTool;
import ch.galretra.li.bi.util.HashCodeTool;
import ch.galretra.li.bi.util.NamedItemBase;
import ch.galretra.li.bi.util.NamedItemLinkedMap;
import ch.galretra.li.bi.util.ReadOnlyNamedItemMap;

/**
 * this class represents an ASN.1 module
 */
final public class AsnModuleImpl extends NamedItemBase implements AsnModule
{
    /**
     * null until the first add, so getTypes returns null for a module without types.
     */
    private NamedItemLinkedMap<AsnType> types;

    public AsnModuleImpl(String name)
    {
        super(name);
    }

    public final ReadOnlyNamedItemMap<AsnType> getTypes()
    {
        return this.types;
    }

    public final void add(AsnType type)
    {
        if (type == null) { throw new IllegalArgumentException("type may not be null"); }

        if (this.types == null)
        {
            this.types = new NamedItemLinkedMap<>();
        }

        // the duplicate check comes before put, so adding a second type with an existing name
        // throws and leaves the first one in place.
        if (this.types.containsKey(type.getName()))
        {
            throw new IllegalArgumentException("a type with name '" + type.getName() +
												"' is already present in module '" + this.getName() + "'");
		}

		this.types.put(type);
	}

	@Override
	protected boolean isEqualTo(Object compare)
	{
		AsnModuleImpl comp = (AsnModuleImpl)compare;
		return (super.isEqualTo(compare) &&
				CompareTool.areEqual(this.types, comp.types));
	}

	@Override
	protected int computeHashCode(int baseHash)
	{
		int hash = super.computeHashCode(baseHash);
		hash = HashCodeTool.addHashCode(hash, this.types);
		return hash;
	}

	@Override
	public String toString()
	{
		StringBuffer buf = new StringBuffer(super.toString());
		buf.append(" DEFINITIONS ::= BEGIN ");
		// e.g. types A and B give the base text followed by " DEFINITIONS ::= BEGIN A, B END";
		// with no types the text ends in "BEGIN END".
		if (this.types != null &&
			this.types.size() > 0)
		{
			boolean first = true;
			for (AsnType type : this.types)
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
