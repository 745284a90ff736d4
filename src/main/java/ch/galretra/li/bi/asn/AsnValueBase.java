/*
 * Common base for typed values: it holds the type and an optional tag that overrides the type's
 * own, and it drives validation and equality. collectValidationInfo runs the constraints of the
 * type and of each base type, then the subclass hook validateStructure; isValid and validate both
 * build on it. Subclasses add their content to equality and hashing through isEqualTo and
 * computeHashCode, since equals and hashCode are final.
 */
package ch.galretra.li.bi.asn;

import ch.galretra.li.bi.asn.api.ValidationException;
import ch.galretra.li.bi.asn.api.ValidationInfoImpl;
import ch.galretra.li.bi.asn.model.AsnConstraint;
import ch.galretra.li.bi.asn.model.AsnType;
import ch.galretra.li.bi.util.ArgumentTool;
import ch.galretra.li.bi.util.CompareTool;
import ch.galretra.li.bi.util.HashCodeTool;

public abstract class AsnValueBase implements AsnValue
{
	private final AsnType type;
	private AsnTag tag;
	
	protected AsnValueBase (AsnType type)
	{
		this.type = ArgumentTool.nonNullArgument(type);
	}
	
	protected AsnValueBase (AsnValueBase copy)
	{
		// Shares the type and tag references of the source.
		this.type = copy.type;
		this.tag = copy.tag;
	}
	
	protected static AsnType checkTypeDerivedFrom (AsnType typeToCheck, AsnType requiredBaseType)
	{
		if (typeToCheck == null)
			throw new IllegalArgumentException("type may not be null");
		if (!typeToCheck.isDerivedFrom(requiredBaseType))
			throw new IllegalArgumentException("type '" + typeToCheck + "' is not derived from the required base type '" + requiredBaseType + "'");
		
		return typeToCheck;
	}
	
	public final AsnType getType ()
	{
		return type;
	}
	
	public final AsnTag getTag ()
	{
		// When no tag is set, the type's tag applies.
		return (tag != null ? tag : type.getTag());
	}
	
	public final void setTag (AsnTag tag)
	{
		// Null clears the override; a non-null tag must pass the type's compatibility check, and
		// that check's message is folded into the rethrown exception.
		if (tag != null)
		{
			try
			{
				type.checkCompatible(tag);
			}
			catch (IllegalArgumentException e)
			{
				throw new IllegalArgumentException("tag '" + tag + "' is not compatible for type '" + type + "' (" + e.getMessage() + ")");
			}
		}
		this.tag = tag;
	}
	
	//-----------------------------------------------------------------------
	//validation
	//-----------------------------------------------------------------------

	public final boolean isValid ()
	{
		ValidationInfoImpl info = new ValidationInfoImpl();
		collectValidationInfo(info);
		return info.getItems().isEmpty();
	}

	public final void collectValidationInfo (ValidationInfoImpl info)
	{
		//check the constraints of the type and all of its base types
		if (type.hasAnyConstraints())
		{
			// The walk is skipped when hasAnyConstraints reports false; otherwise each type up the
			// base chain is visited until getBaseType returns null.
			AsnType t = type;
			do
			{
				if (t.hasConstraints())
				{
					for (AsnConstraint constraint : t.getConstraints())
						constraint.validate(this, info);
				}
				t = t.getBaseType();
			} while (t != null);
		}

		validateStructure(info);
	}

	public final void validate () throws ValidationException
	{
		ValidationInfoImpl info = new ValidationInfoImpl();
		collectValidationInfo(info);
		if (!info.getItems().isEmpty())
			throw new ValidationException(info);
	}

	protected void validateStructure (ValidationInfoImpl info)
	{
		//default nothing to do
	}
	
	//-----------------------------------------------------------------------
	//methods from Object
	//-----------------------------------------------------------------------
	
	@Override
	public final boolean equals (Object compare)
	{
		if (this == compare)
			return true;
		if ((compare == null) || (this.getClass() != compare.getClass()))
			return false;
		
		AsnValueBase comp = (AsnValueBase) compare;
		// Compares the stored tag field and not getTag, so a value whose explicit tag equals its
		// type's tag is not equal to one with no tag set.
		if ((!CompareTool.areEqual(this.type, comp.type)) ||
			(!CompareTool.areEqual(this.tag, comp.tag)) ||
			(!isEqualTo(comp)))
			return false;
		return true;
	}
	
	/**
	 * Subclasses compare their content here; when this is called from equals, the argument is
	 * already known to be of the same class as this.
	 */
	protected boolean isEqualTo (Object compare)
	{
		return true;
	}
	
	@Override
	public final int hashCode ()
	{
		int hash = this.getClass().hashCode();
		hash = HashCodeTool.addHashCode(hash, type);
		hash = HashCodeTool.addHashCode(hash, tag);

		return computeHashCode(hash);
	}
	
	/**
	 * Subclasses fold their content into the base hash here, and it must stay consistent with
	 * isEqualTo.
	 */
	protected int computeHashCode (int baseHash)
	{
		return baseHash;
	}
	
	@Override
	public String toString ()
	{
		StringBuilder buf = new StringBuilder("[");
		buf.append(type.toString());
		buf.append("]");
		return buf.toString();
	}
}
