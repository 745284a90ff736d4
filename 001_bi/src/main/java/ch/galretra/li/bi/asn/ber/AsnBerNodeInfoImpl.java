/*
 * Records where one BER item sits in the input: its header offset, tag, length and the offset
 * where its contents begin. Equality and hashing are final here and require the exact same class.
 * Subclasses add their own fields through the isEqualTo and computeHashCode hooks, which run after
 * the base fields match.
 */
package ch.galretra.li.bi.asn.ber;

import ch.galretra.li.bi.asn.AsnTag;
import ch.galretra.li.bi.util.ArgumentTool;
import ch.galretra.li.bi.util.CompareTool;
import ch.galretra.li.bi.util.HashCodeTool;

/**
 * Basic implementation of an ASN.1 BER node.
 */
public class AsnBerNodeInfoImpl implements AsnBerNodeInfo {

    //
    // Constructors.
    //
    
    public AsnBerNodeInfoImpl(final long offset, final AsnTag tag, final AsnBerTagLength length, final long dataOffset) {
        // Offsets must be non-negative and the contents must begin after the header, so offset 10
        // with dataOffset 10 is rejected.
        if (offset < 0) {
            throw new IllegalArgumentException("offset must be >= 0 but is " + offset);
        }
        if (dataOffset <= offset) {
            throw new IllegalArgumentException("dataOffset must be > offset (" + offset + ") but is " + dataOffset);
        }
        this.offset = offset;
        this.tag = ArgumentTool.nonNullArgument(tag);
        this.length = ArgumentTool.nonNullArgument(length);
        this.dataOffset = dataOffset;
    }

    //
    // Getters / setters.
    //

    @Override
    public final long getOffset() {
        return offset;
    }

    @Override
    public final AsnTag getTag() {
        return tag;
    }
    
    @Override
    public final AsnBerTagLength getLength() {
        return length;
    }

    @Override
    public final long getDataOffset() {
        return dataOffset;
    }
    
    //
    // Equal / hash codes.
    //

    @Override
    public final boolean equals(final Object compare) {
        if (this == compare) {
            return true;
        }
        // Comparing exact classes keeps a base info from ever equalling a subclass node, so
        // equality stays symmetric.
        if (compare == null || getClass() != compare.getClass()) {
            return false;
        }
        final AsnBerNodeInfoImpl comp = (AsnBerNodeInfoImpl) compare;
        return offset == comp.offset
                && CompareTool.areEqual(tag, comp.tag)
                && CompareTool.areEqual(length, comp.length)
                && CompareTool.areEqual(dataOffset, comp.dataOffset)
                && isEqualTo(comp)
                ;
    }
    
    /**
     * Called only with an object of this exact class whose base fields already match; returns true
     * because this class has no further fields.
     */
    protected boolean isEqualTo(final Object compare) {
        return true;
    }

    @Override
    public final int hashCode() {
        // Seeding with the class hash makes equal data held in different classes usually hash
        // differently.
        int hash = getClass().hashCode();
        hash = HashCodeTool.addHashCode(hash, offset);
        hash = HashCodeTool.addHashCode(hash, tag);
        hash = HashCodeTool.addHashCode(hash, length);
        hash = HashCodeTool.addHashCode(hash, dataOffset);
        hash = computeHashCode(hash);
        return hash;
    }
    
    protected int computeHashCode(final int baseHash) {
        return baseHash;
    }

    //
    // Overrides.
    //
    
    /* (non-Javadoc)
     * @see java.lang.Object#toString()
     */
    @Override
    public String toString() {
        // The data offset is left out of the text form.
        return "pos=" + offset + ", tag=" + tag + ", len=" + length;
    }

    //
    // Attributes.
    //

    private final long offset;
    private final AsnTag tag;
    private final AsnBerTagLength length;
    private final long dataOffset;
}
