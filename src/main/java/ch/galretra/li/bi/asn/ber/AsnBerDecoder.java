package ch.galretra.li.bi.asn.ber;

import ch.galretra.li.bi.asn.AsnException;
import ch.galretra.li.bi.asn.AsnValueFactory;
import ch.galretra.li.bi.asn.model.AsnSyntax;

import java.io.IOException;
import java.io.InputStream;

/**
 * An <code>AsnBerDecoder</code> offers methods to decode BER-encoded
 * values from an input stream into the {@linkplain AsnValue ASN.1 value object model}.
 */
public interface AsnBerDecoder
{
    /**
     * Get the syntax used by this decoder.
     *
     * @return the syntax used by this decoder
     */
    public AsnSyntax getSyntax();



    /**
     * Gets the value creation factory configured for this decoder.
     *
     * Only instantiating the objects happens through the <code>AsnValueFactory</code>;
     * populating the values always happens through the respective objects.
     *
     * @return the value factory configured for this decoder
     */
    public AsnValueFactory getValueFactory();



    /**
     * Creates a new decoding context for the specified input data source.
     *
     * @param input the data source to read the encoded data from
     *
     * @return the created decoding context
     */
    public AsnBerDecodingContext createContext(final InputStream input);



    /**
     * Checks if the decoder has more data available to read from.
     *
     * @return <code>true</code> if the underlying data source has more data available, <code>false</code> if not.
     *
     * @throws IOException if an I/O exception occurred
     */
    public boolean hasMoreDataAvailable(final AsnBerDecodingContext ctx) throws IOException;



    /**
     * Decodes an instance of a {@linkplain AsnValue} from the data input stream.
     *
     * Note: if this method throws an exception and skipping the rest of the PDU in case of failure
     * is enabled, then the decoding context information {@linkplain AsnBerDecodingContext#getCurrentDecodingPosition() stream offset}
     * (if available) is pointing to the start of the next PDU. Take this
     * information into account while implementing retry logic.
     *
     * @param ctx the decoding context to use
     *
     * @throws AsnException if an error occurred while decoding
     * @throws IOException  if an I/O error occurred
     */
    public void readNextPDU(final AsnBerDecodingContext ctx) throws AsnException, IOException;
}
