/*
 * Extends the positional node data with the decoded value, which must be non-null, and folds that
 * value into the equality and hash hooks of the base class. Two nodes are therefore equal only if
 * their positions, tags, lengths and values all match.
 */
package ch.galretra.li.bi.asn.ber;

import ch.galretra.li.bi.asn.AsnTag;
import ch.galretra.li.bi.asn.AsnValue;
import ch.galretra.li.bi.util.ArgumentTool;
import ch.galretra.li.bi.util.CompareTool;
import ch.galretra.li.bi.util.HashCodeTool;

/**
 * Default node implementation.
 */
public class AsnBerNodeImpl extends AsnBerNodeInfoImpl implements AsnBerNode {

    //
    // Constructors.
    //
    
    public AsnBerNodeImpl(final long offset, final AsnTag tag, final AsnBerTagLength length, final long dataOffset, final AsnValue value) {
        super(offset, tag, length, dataOffset);
        this.value = ArgumentTool.nonNullArgument(value);
    }

    //
    // Getters / setters.
    //

    @Override
    public AsnValue getValue() {
        return value;
    }
    
    //
    // Overrides.
    //
    
    @Override
    protected boolean isEqualTo(final Object compare) {
        // The cast cannot fail because the base equals calls this only after checking that both
        // objects have the same class.
        final AsnBerNodeImpl comp = (AsnBerNodeImpl) compare;
        return super.isEqualTo(compare) && CompareTool.areEqual(value, comp.value);
    }
    
    @Override
    protected int computeHashCode(final int baseHash) {
        int hash = super.computeHashCode(baseHash);
        hash = HashCodeTool.addHashCode(hash, value);
        return hash;
    }
    
    @Override
    public String toString() {
        return super.toString() + ", val=" + value;
    }

    //
    // Attributes.
    //
    
    private final AsnValue value;
}
