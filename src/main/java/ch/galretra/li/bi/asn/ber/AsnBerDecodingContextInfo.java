package ch.galretra.li.bi.asn.ber;

import ch.galretra.li.bi.asn.AsnDecodingContextInfo;
import ch.galretra.li.bi.util.ReadOnlyStack;

/**
 * Read-only information about a BER decoding operation.
 */
public interface AsnBerDecodingContextInfo extends AsnDecodingContextInfo
{
    /**
     * Read-only views of the flags set through AsnBerDecodingContext.
     */
    public boolean isListeningToEndOfContentTags();
    public boolean isFailFast();
    public boolean isSkipRestOfPDUInCaseOfFailure();
    public boolean isTruncateChildLength();
    public boolean isDecodeToFloatIfPossible();
    /**
     * Offset in the input stream as counted by the context's AsnBerInputStream.
     */
    public long getCurrentDecodingPosition();
    /**
     * The last constructed node opened at depth zero; null until the first one is pushed.
     */
    public AsnBerNodeInfo getLastPDUInfo();

    /**
     * Gets a read-only stack with the currently open tag nodes.
     *
     * @return a read-only stack with the currently open tag nodes
     */
    public ReadOnlyStack<AsnBerNode> getOpenTagNodes();
}
