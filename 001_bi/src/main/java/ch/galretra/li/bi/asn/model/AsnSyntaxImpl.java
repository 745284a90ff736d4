/*
 * groups modules into one syntax keyed by module name, with the same lazy map creation and
 * duplicate-name rejection as AsnModuleImpl.add. equality and the hash code depend only on that
 * map, so two syntaxes without modules are equal.
 */
package ch.galretra.li.bi.asn.model;

import ch.galretra.li.bi.util.CompareTool;
import ch.galretra.li.bi.util.HashCodeTool;
import ch.galretra.li.bi.util.NamedItemLinkedMap;
import ch.galretra.li.bi.util.ReadOnlyNamedItemMap;

/**
 * this class represents an ASN.1 syntax
 */
final public class AsnSyntaxImpl implements AsnSyntax
{
    private NamedItemLinkedMap<AsnModule> modules;

    public AsnSyntaxImpl()
    {
    }

    /**
     * each module goes through add, so the constructor throws at the first null module or repeated
     * module name.
     */
    public AsnSyntaxImpl(AsnModule... modules)
	{
        for (AsnModule module : modules)
        {
            this.add(module);
        }
    }

    public final ReadOnlyNamedItemMap<AsnModule> getModules()
	{
        // null until a module has been added.
        return this.modules;
    }

    public final void add(AsnModule module)
	{
        if (module == null) { throw new IllegalArgumentException("module may not be null"); }

		if (this.modules == null)
		{
			this.modules = new NamedItemLinkedMap<>();
		}

		if (this.modules.containsKey(module.getName()))
		{
			throw new IllegalArgumentException("a module with name '" + module.getName() +
												"' is already present in this syntax");
		}

		this.modules.put(module);
	}

	@Override
	public final boolean equals(Object compare)
	{
		if (this == compare) return true;
		if (compare == null || this.getClass() != compare.getClass()) return false;

		AsnSyntaxImpl comp = (AsnSyntaxImpl)compare;
		return CompareTool.areEqual(this.modules, comp.modules);
	}

	@Override
	public final int hashCode()
	{
		int hash = this.getClass().hashCode();
		hash = HashCodeTool.addHashCode(hash, this.modules);
		return hash;
	}

	@Override
	public String toString()
	{
		// e.g. modules printing as M1 and M2 give "Syntax:{ M1, M2 }"; with no modules the text is
		// "Syntax:{}".
		StringBuffer buf = new StringBuffer("Syntax:{");
		if (this.modules != null &&
			this.modules.size() > 0)
		{
			boolean first = true;
			for (AsnModule module : this.modules)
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
