package ch.galretra.li.bi.asn;

/**
 * createValue always yields a value object for a tag; newAsnValue returns null when no object
 * matches the tag.
 */
public interface AsnValueFactory {
    
    /**
     * Creates a matching value object for the given tag.
     * @param context
     * @param tag
     * @return the created value object
     * @throws AsnException 
     */
    AsnValueBase createValue(AsnDecodingContextInfo context, AsnTag tag) throws AsnException;
    
    /**
     * Creates a new instance of an asn value ready to be decoded.
     * @param tag
     * @return <code>null</code> if there was no matching object
     * @throws AsnException
     */
    AsnValueBase newAsnValue(AsnTag tag) throws AsnException;
    
}
