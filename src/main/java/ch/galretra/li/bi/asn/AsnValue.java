/*
 * A value bound to a type and a tag, which can be copied and can check itself through Validatable.
 */
package ch.galretra.li.bi.asn;

import ch.galretra.li.bi.asn.api.Validatable;
import ch.galretra.li.bi.asn.model.AsnType;

public interface AsnValue extends Validatable
{
	public AsnType getType ();
	
	public AsnTag getTag ();
	
	public AsnValue copyAsnValue ();
}
