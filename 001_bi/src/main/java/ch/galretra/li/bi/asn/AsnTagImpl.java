/*
 * Describes a tag by its class, its nature (primitive or constructed) and a non-negative number
 * held in an AsnIntegralNumberImpl. The number object is created per tag and never replaced.
 * However, getWritableTagNumber exposes it for changes in place, and such changes also affect
 * equals and hashCode. Three notions of sameness apply: isSame matches class and number, compareTo
 * orders by class then number, and equals additionally requires the same nature.
 */
package ch.galretra.li.bi.asn;

import ch.galretra.li.bi.util.CompareTool;
import ch.galretra.li.bi.util.HashCodeTool;

public final class AsnTagImpl implements AsnTag {

    private AsnTagClass tagClass;

    private AsnTagNature tagNature;

    /**
     * Final, yet mutable through getWritableTagNumber; every constructor creates its own instance,
     * so tags do not share one.
     */
    private final AsnIntegralNumberImpl tagNumber;

    /**
     * Class and nature stay null until they are set; the number is 0.
     */
    public AsnTagImpl() {
        this.tagNumber = new AsnIntegralNumberImpl();
    }

    public AsnTagImpl(final AsnTagClass tagClass, final AsnTagNature tagNature, final int tagNumber) {
        this.tagClass = tagClass;
        this.tagNature = tagNature;
        this.tagNumber = new AsnIntegralNumberImpl(tagNumber);
    }

    public AsnTagImpl(final AsnTag copy) {
        this.tagClass = copy.getTagClass();
        this.tagNature = copy.getTagNature();
        // Copies the number into a new object, so changing this tag's number leaves the source
        // untouched.
        this.tagNumber = new AsnIntegralNumberImpl(copy.getTagNumber());
    }

    /**
     * Package-only shortcut for universal tags, such as (Constructed, 16).
     */
    AsnTagImpl(final AsnTagNature tagNature, final int tagNumber) {
        this(AsnTagClass.Universal, tagNature, tagNumber);
    }

    @Override
    public final AsnTagClass getTagClass() {
        return this.tagClass;
    }

    @Override
    public final AsnTagNature getTagNature() {
        return this.tagNature;
    }

    public final void setTagNature(final AsnTagNature tagNature) {
        this.tagNature = tagNature;
    }

    public final void setTagClass(final AsnTagClass tagClass) {
        this.tagClass = tagClass;
    }

    @Override
    public final boolean isConstructed() {
        return this.tagNature == AsnTagNature.Constructed;
    }

    public final void setConstructed(final boolean constructed) {
        // Only two natures are used here, so false means Primitive.
        this.tagNature = (constructed) ? AsnTagNature.Constructed : AsnTagNature.Primitive;
    }

    @Override
    public final boolean isPrimitive() {
        return this.tagNature == AsnTagNature.Primitive;
    }

    public final void setPrimitive(final boolean primitive) {
        this.tagNature = (primitive) ? AsnTagNature.Primitive : AsnTagNature.Constructed;
    }

    @Override
    public final boolean isSame(final AsnTag other) {
        // Nature is ignored. The numbers are compared with AsnIntegralNumberImpl.equals, which
        // requires the other number to be of that same class.
        return this.tagClass == other.getTagClass()
                && this.tagNumber.equals(other.getTagNumber());
    }

    @Override
    public final AsnIntegralNumber getTagNumber() {
        return this.tagNumber;
    }

    /**
     * Returns the same object as getTagNumber, not a copy, so changes alter this tag, including
     * its hash code.
     */
    public final AsnIntegralNumberImpl getWritableTagNumber() {
        return this.tagNumber;
    }

    @Override
    public int compareTo(final Object compare) {
        if (compare == null)
            return 1;
        else if (!(compare instanceof AsnTag))
            return getClass().getName().compareTo(compare.getClass().getName());

        final AsnTag comp = (AsnTag) compare;

        final AsnTagClass compTagClass = comp.getTagClass();
        // Tags of different classes are ordered by class alone, whatever their numbers; an
        // Application tag against a Universal one gives 1.
        if (this.tagClass != compTagClass) {
            // order: Universal < Application < ContextSpecific < Private
            switch (this.tagClass) {
            case Universal:
                return -1;
            case Application:
                return (compTagClass == AsnTagClass.Universal) ? 1 : -1;
            case ContextSpecific:
                return (compTagClass == AsnTagClass.Private) ? -1 : 1;
            case Private:
                return 1;
            default:
                throw new RuntimeException("unsupported tag class: " + this.tagClass);
            }
        }
        else
            return this.tagNumber.compareTo(comp.getTagNumber());
    }

    @Override
    public final boolean equals(final Object compare) {
        if (this == compare)
            return true;
        else if (compare == null || getClass() != compare.getClass())
            return false;

        final AsnTagImpl comp = (AsnTagImpl) compare;
        // Unlike compareTo and isSame, equals also compares the nature.
        return this.tagClass == comp.tagClass
                && this.tagNature == comp.tagNature
                && CompareTool.areEqual(this.tagNumber, comp.tagNumber);
    }

    @Override
    public final int hashCode() {
        int hash = getClass().hashCode();
        hash = HashCodeTool.addHashCode(hash, this.tagClass);
        hash = HashCodeTool.addHashCode(hash, this.tagNature);
        hash = HashCodeTool.addHashCode(hash, this.tagNumber);

        return hash;
    }

    @Override
    public String toString() {
        // Builds a string such as <class>-16(0x10)-<nature> from the enum strings and the decimal
        // and hex forms of the number.
        final StringBuffer buf = new StringBuffer(this.tagClass.toString());
        buf.append("-");
        buf.append(this.tagNumber.toString());
        buf.append("(0x");
        buf.append(this.tagNumber.toHexString());
        buf.append(")-");
        buf.append(this.tagNature.toString());

        return buf.toString();
    }
}
