/*
 * Mutable tag built from a class, a primitive or constructed nature, and a non-negative number
 * held in an AsnIntegralNumberImpl. Two notions of sameness exist side by side. equals and
 * hashCode use all three parts, while isSame and compareTo ignore the nature. A primitive and a
 * constructed Universal-4 tag are therefore isSame and compare as 0, yet are not equal.
 */
package ch.galretra.li.bi.asn;

import ch.galretra.li.bi.util.CompareTool;
import ch.galretra.li.bi.util.HashCodeTool;

public final class AsnTagImpl implements AsnTag
{
	private AsnTagClass tagClass;
	private AsnTagNature tagNature;
	private final AsnIntegralNumberImpl tagNumber;
	
	public AsnTagImpl ()
	{
		// Leaves class and nature null and the number at 0; toString needs both class and nature
		// set first.
		tagNumber = new AsnIntegralNumberImpl();
	}
	
	public AsnTagImpl (AsnTagClass tagClass, AsnTagNature tagNature, int tagNumber)
	{
		this.tagClass = tagClass;
		this.tagNature = tagNature;
		this.tagNumber = new AsnIntegralNumberImpl(tagNumber);
	}
	
	public AsnTagImpl (AsnTag copy)
	{
		this.tagClass = copy.getTagClass();
		this.tagNature = copy.getTagNature();
		this.tagNumber = new AsnIntegralNumberImpl(copy.getTagNumber());
	}
	
	/*package*/ AsnTagImpl (AsnTagNature tagNature, int tagNumber)
	{
		this(AsnTagClass.Universal, tagNature, tagNumber);
	}
	
	public final AsnTagClass getTagClass ()
	{
		return tagClass;
	}
	
	public final AsnTagNature getTagNature ()
	{
		return tagNature;
	}
	
	public final void setTagNature (AsnTagNature tagNature)
	{
		this.tagNature = tagNature;
	}
	
	public final void setTagClass (AsnTagClass tagClass)
	{
		this.tagClass = tagClass;
	}
	
	public final boolean isConstructed ()
	{
		// Both flags read the single nature field, so setting one sets the other to its opposite,
		// and a null nature makes both false.
		if (tagNature == AsnTagNature.Constructed)
			return true;
		return false;
	}
	
	public final void setConstructed (boolean constructed)
	{
		tagNature = (constructed ? AsnTagNature.Constructed : AsnTagNature.Primitive);
	}
	
	public final boolean isPrimitive ()
	{
		if (tagNature == AsnTagNature.Primitive)
			return true;
		return false;
	}
	
	public final void setPrimitive (boolean primitive)
	{
		tagNature = (primitive ? AsnTagNature.Primitive : AsnTagNature.Constructed);
	}
	
	public final boolean isSame (AsnTag other)
	{
		// Matches class and number only and ignores nature.
		if ((tagClass == other.getTagClass()) && (tagNumber.equals(other.getTagNumber())))
			return true;
		return false;
	}
	
	public final AsnIntegralNumber getTagNumber ()
	{
		return tagNumber;
	}
	
	public final AsnIntegralNumberImpl getWritableTagNumber ()
	{
		// Returns the internal number itself, so any change made through it alters this tag's
		// equals and hashCode results.
		return tagNumber;
	}
	
	public int compareTo (Object compare)
	{
		if (compare == null)
			return 1;
		if (!(compare instanceof AsnTag))
			return this.getClass().getName().compareTo(compare.getClass().getName());
		
		AsnTag comp = (AsnTag) compare;
		AsnTagClass compTagClass = comp.getTagClass();
		// Ranks by class first: Application against ContextSpecific gives -1, and Private against
		// any other class gives 1; numbers are compared only when the classes are equal.
		if (tagClass != compTagClass)
		{
			//tag classes are ordered Universal < Application < ContextSpecific < Private
			switch (tagClass)
			{
				case Universal:
					return -1;
				case Application:
					return (compTagClass == AsnTagClass.Universal ? 1 : -1);
				case ContextSpecific:
					return (compTagClass == AsnTagClass.Private ? -1 : 1);
				case Private:
					return 1;
				default:
					throw new RuntimeException("unsupported tag class: " + tagClass);
			}
		}
		return tagNumber.compareTo(comp.getTagNumber());
	}
	
	@Override
	public final boolean equals (Object compare)
	{
		if (this == compare)
			return true;
		if ((compare == null) || (this.getClass() != compare.getClass()))
			return false;
		
		AsnTagImpl comp = (AsnTagImpl) compare;
		if ((this.tagClass != comp.tagClass) ||
			(this.tagNature != comp.tagNature) ||
			(!CompareTool.areEqual(this.tagNumber, comp.tagNumber)))
			return false;
		return true;
	}
	
	@Override
	public final int hashCode ()
	{
		int hash = this.getClass().hashCode();
		hash = HashCodeTool.addHashCode(hash, tagClass);
		hash = HashCodeTool.addHashCode(hash, tagNature);
		hash = HashCodeTool.addHashCode(hash, tagNumber);
		
		return hash;
	}
	
	@Override
	public String toString ()
	{
		// Produces, for example, ContextSpecific-5(0x5)-Primitive.
		StringBuilder buf = new StringBuilder(tagClass.toString());
		buf.append("-").append(tagNumber.toString());
		buf.append("(0x").append(tagNumber.toHexString()).append(")");
		buf.append("-").append(tagNature.toString());
		
		return buf.toString();
	}
}
