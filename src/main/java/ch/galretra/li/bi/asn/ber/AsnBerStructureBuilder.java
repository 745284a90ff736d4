/*
 * Builds the decoded value trees from decoding events. In tagBegin, each node that opens while no
 * tag is open becomes a new top-level entry in decodedPDUs, and each nested node's value is
 * appended to the items of its direct parent when that parent is a container. In tagValue, a child
 * whose value class matches its simple-valued parent is merged into that parent, joining the
 * segments of a constructed string, octet string or bit string. PDUs pile up across records until
 * clearDecodedPDUs is called.
 */
package ch.galretra.li.bi.asn.ber;

import ch.galretra.li.bi.asn.AsnValue;
import ch.galretra.li.bi.asn.value.AsnBitString;
import ch.galretra.li.bi.asn.value.AsnContainerValueBase;
import ch.galretra.li.bi.asn.value.AsnOctetString;
import ch.galretra.li.bi.asn.value.AsnSimpleValueBase;
import ch.galretra.li.bi.asn.value.AsnStringValueBase;
import ch.galretra.li.bi.util.Log;
import ch.galretra.li.bi.util.LogFactory;
import ch.galretra.li.bi.util.ReadOnlyCollection;
import ch.galretra.li.bi.util.ShieldableArrayList;

/**
 * This decoding handler/listener/callback implementation builds the structure of value objects from a valid BER record.
 * 
 * @see #getDecodedPDUs()
 * @see #clearDecodedPDUs()
 */
public class AsnBerStructureBuilder
extends AsnBerDecodingAdapter
{
    /**
     * @return the value objects built from the last records processed with this handler instance
     * @see #clearDecodedPDUs()
     */
    public final ReadOnlyCollection<AsnValue> getDecodedPDUs ()
    {
        // Returns the accumulating field itself, so the collection keeps growing as later records
        // are decoded.
        return ( this.decodedPDUs );
    }


    /**
     * Call this method to clear the list of PDUs received as decoded value objects so far.
     * 
     * @see #getDecodedPDUs()
     */
    public final void clearDecodedPDUs ()
    {
        // Without this, PDUs from earlier records stay ahead of new ones in the list.
        this.decodedPDUs.clear ();
    }


    @Override
    public void tagBegin ( final AsnBerDecodingContextInfo context, final AsnBerNode node )
    {
        // An empty open-tag stack means this node has no parent, so its value is a top-level PDU.
        if ( context.getOpenTags ().size () == 0 )
        {
            this.decodedPDUs.add ( node.getValue () );
        }
        else
        {
            // peek yields the innermost open node, the direct parent; children are appended in the
            // order they arrive, so item order follows the encoding order, and a non-container
            // parent gets nothing here.
            final AsnValue parentValue = context.getOpenTagNodes ().peek ().getValue ();
            if ( parentValue instanceof AsnContainerValueBase )
            {
                ( (AsnContainerValueBase)parentValue ).getWritableItems ().add ( node.getValue () );
            }
        }
    }


    @Override
    public void tagValue ( final AsnBerDecodingContextInfo context, final AsnBerNode node )
    {
        // Top-level values have nothing to merge into, so only nested nodes are considered.
        if ( context.getOpenTags ().size () > 0 )
        {
            AsnValue parentValue = context.getOpenTagNodes ().peek ().getValue ();
            if ( parentValue instanceof AsnSimpleValueBase )
            {
                final AsnValue nodeValue = node.getValue ();
                // Only a segment of exactly the same value class is merged; a subclass or
                // superclass counts as a mismatch.
                if ( parentValue.getClass ().equals ( nodeValue.getClass () ) )
                {
                    if ( parentValue instanceof AsnStringValueBase )
                    {
                        final AsnStringValueBase stringValue = (AsnStringValueBase)parentValue;
                        final AsnStringValueBase valueExtension = (AsnStringValueBase)nodeValue;
                        final String previous = stringValue.getValue ();
                        final String extension = valueExtension.getValue ();
                        // A null previous value takes the segment alone; "ab" followed by "cd"
                        // becomes "abcd".
                        final String combined = previous != null ? previous + extension : extension;
                        stringValue.setValue ( combined );
                    }
                    else if ( parentValue instanceof AsnOctetString )
                    {
                        final AsnOctetString binaryValue = (AsnOctetString)parentValue;
                        final AsnOctetString valueExtension = (AsnOctetString)nodeValue;
                        final byte[] combined = combine ( binaryValue.getContent (), valueExtension.getContent () );
                        binaryValue.setContent ( combined );
                    }
                    else if ( parentValue instanceof AsnBitString )
                    {
                        final AsnBitString binaryValue = (AsnBitString)parentValue;
                        final AsnBitString valueExtension = (AsnBitString)nodeValue;
                        final byte[] combined = combine ( binaryValue.getBits (), valueExtension.getBits () );
                        // Bit counts add up, for example 5 + 8 = 13 bits, while combine appends
                        // whole byte arrays.
                        binaryValue.setBits ( combined, binaryValue.getBitCount () + valueExtension.getBitCount () );
                    }
                }
                else
                {
                    // A mismatched child is logged and its contents are dropped from the parent.
                    log.warn ( "cannot merge child node of type '" + nodeValue.getClass ().getName () + "' into parent node of type '"
                    + parentValue.getClass ().getName () + "' -> ignoring child contents" );
                }
            }
        }
    }


    /**
     * When previous is null, the extension array itself is returned, not a copy; otherwise a
     * 2-byte and a 3-byte array give a new 5-byte array.
     */
    private static byte[] combine ( final byte[] previous, final byte[] extension )
    {
        final byte[] combined = previous != null ? new byte[previous.length + extension.length] : extension;
        if ( previous != null )
        {
            System.arraycopy ( previous, 0, combined, 0, previous.length );
            System.arraycopy ( extension, 0, combined, previous.length, extension.length );
        }
        return (combined);
    }


    private static final Log log = LogFactory.getLog ( AsnBerStructureBuilder.class );

    private final ShieldableArrayList<AsnValue> decodedPDUs = new ShieldableArrayList<AsnValue> ();
}
