package ch.galretra.li.bi.asn;

import ch.galretra.li.bi.asn.api.ValidationException;
import ch.galretra.li.bi.asn.api.ValidationInfoImpl;
import ch.galretra.li.bi.asn.model.AsnConstraint;
import ch.galretra.li.bi.asn.model.AsnType;
import ch.galretra.li.bi.util.ArgumentTool;
import ch.galretra.li.bi.util.CompareTool;
import ch.galretra.li.bi.util.HashCodeTool;

/**
 * Base of all values: a fixed type and an optional tag that overrides the type's tag.
 */
public abstract class AsnValueBase implements AsnValue {

    private final AsnType type;

    private AsnTag tag;

    protected AsnValueBase(final AsnType type) {
        this.type = ArgumentTool.nonNullArgument(type);
    }

    /**
     * Shares the type and tag references of copy.
     */
    protected AsnValueBase(final AsnValueBase copy) {
        this.type = copy.type;
        this.tag = copy.tag;
    }

    /**
     * Returns the checked type so the check can be used inline, for example in a super constructor
     * call.
     */
    protected static AsnType checkTypeDerivedFrom(final AsnType typeToCheck, final AsnType requiredBaseType) {
        if (typeToCheck == null)
            throw new IllegalArgumentException("type may not be null");
        else if (!typeToCheck.isDerivedFrom(requiredBaseType))
            throw new IllegalArgumentException("type '" + typeToCheck + "' is not derived from the required base type '" + requiredBaseType + "'");

        return typeToCheck;
    }

    @Override
    public final AsnType getType() {
        return this.type;
    }

    @Override
    public final AsnTag getTag() {
        return (this.tag != null) ? this.tag : this.type.getTag();
    }

    /** Sets a tag overriding the type's tag for this value; null falls back to
     * the type's tag. */
    public final void setTag(final AsnTag tag) {
        // The tag is stored only after the check passes, so a rejected tag leaves the previous one
        // in place. The rethrown message adds the tag and the type.
        if (tag != null) {
            try {
                this.type.checkCompatible(tag);
            }
            catch (IllegalArgumentException e) {
                throw new IllegalArgumentException("tag '" + tag
                                                   + "' is not compatible for type '"
                                                   + this.type + "' (" + e.getMessage() + ")");
            }
        }
        this.tag = tag;
    }

    @Override
    public final boolean isValid() {
        // Uses a fresh info on each call, so items from earlier calls do not carry over.
        final ValidationInfoImpl info = new ValidationInfoImpl();
        collectValidationInfo(info);

        return info.getItems().isEmpty();
    }

    @Override
    public final void collectValidationInfo(final ValidationInfoImpl info) {
        // Applies the constraints of the value's type and then of each base type above it.
        // hasAnyConstraints skips the walk when no level has any.
        if (this.type.hasAnyConstraints()) {
            AsnType t = this.type;
            do {
                if (t.hasConstraints()) {
                    for (final AsnConstraint constraint : t.getConstraints())
                        constraint.validate(this, info);
                }
                t = t.getBaseType();
            } while (t != null);
        }

        // Runs even when constraints have already reported problems, so one pass reports both
        // kinds.
        validateStructure(info);
    }

    @Override
    public final void validate() throws ValidationException {
        final ValidationInfoImpl info = new ValidationInfoImpl();
        collectValidationInfo(info);

        if (!info.getItems().isEmpty())
            throw new ValidationException(info);
    }

    /** Validates the internal structure of the value and adds found problems to
     * info. The constraints of the type are checked separately. Does nothing by
     * default; subclasses may override.
     *
     * @param info collects the found problems */
    protected void validateStructure(final ValidationInfoImpl info) {}

    @Override
    public final boolean equals(final Object compare) {
        if (this == compare)
            return true;
        else if (compare == null || getClass() != compare.getClass())
            return false;

        final AsnValueBase comp = (AsnValueBase) compare;
        // Tags are compared as stored. A value with an explicit tag equal to the type's tag does
        // not equal one that falls back to the type's tag, though getTag returns the same tag for
        // both.
        return CompareTool.areEqual(this.type, comp.type)
               && CompareTool.areEqual(this.tag, comp.tag)
               && isEqualTo(comp);
    }

    /** Compares the content of this value with the argument; type and tag are
     * already compared by equals. Returns true by default; subclasses override to
     * compare their content. */
    protected boolean isEqualTo(final Object compare) {
        return true;
    }

    /** Returns the hashcode with respect to type, tag and content. */
    @Override
    public final int hashCode() {
        int hash = getClass().hashCode();
        hash = HashCodeTool.addHashCode(hash, this.type);
        hash = HashCodeTool.addHashCode(hash, this.tag);

        return computeHashCode(hash);
    }

    /** Adds the content to the given hashcode of type and tag. Subclasses
     * override if they have content. */
    protected int computeHashCode(final int baseHash) {
        return baseHash;
    }

    /** Returns a string representation of the type of this value. */
    @Override
    public String toString() {
        return "[" + this.type.toString() + "]";
    }
}
