/*
 * Read-only decoding state: the syntax in use, a PDU flag, the stack of open tags and a context
 * descriptor.
 */
package ch.galretra.li.bi.asn;

import ch.galretra.li.bi.asn.model.AsnSyntax;
import ch.galretra.li.bi.util.ReadOnlyStack;

public interface AsnDecodingContextInfo
{
	public AsnSyntax getSyntax ();
	
	public boolean isPDU ();
	
	public ReadOnlyStack<AsnTag> getOpenTags ();
	
	public String getContextDescriptor ();
}
