/*
 * Read-only view of a tag: its class, its primitive or constructed nature, and its non-negative
 * number.
 */
package ch.galretra.li.bi.asn;

public interface AsnTag extends Comparable
{
	public AsnTagClass getTagClass ();
	
	public AsnTagNature getTagNature ();
	
	public boolean isConstructed ();
	
	public boolean isPrimitive ();
	
	public boolean isSame (AsnTag other);
	
	public AsnIntegralNumber getTagNumber ();
}
