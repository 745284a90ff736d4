package ch.galretra.li.bi.asn.value;

import ch.galretra.li.bi.asn.model.AsnType;
import ch.galretra.li.bi.util.CompareTool;
import ch.galretra.li.bi.util.HashCodeTool;

public abstract class AsnObjectValueBase
    extends AsnSimpleValueBase
{
    AsnObjectValueBase(AsnType type)
    {
        super(type);
    }

    AsnObjectValueBase(final AsnObjectValueBase copy)
    {
        super(copy);

        // Subclasses decide through copyValueObject whether the copy shares the value object; the
        // default shares the reference.
        value = copy.copyValueObject();
    }

    /**
     * make sure to override this method if {@link #getValueObject()} returns
     * an object that should not be shared between copies
     */
    protected Object copyValueObject()
    {
        return value;
    }

    protected final Object getValueObject()
    {
        return value;
    }

    /**
     * make sure to call this method first when overriding
     */
    protected void validateValueObject(Object value)
    {
        // nothing to do here
    }

    /**
     * Validation runs before the assignment, so a rejected value leaves the previous one in place.
     */
    protected final void setValueObject(Object value)
    {
        validateValueObject(value);
        this.value = value;
    }

    @Override
    protected boolean isEqualTo(Object compare)
    {
        final AsnObjectValueBase comp = (AsnObjectValueBase) compare;
        return super.isEqualTo(compare)
            && CompareTool.areEqual(value, comp.value);
    }

    @Override
    protected int computeHashCode(int baseHash)
    {
        int hash = super.computeHashCode(baseHash);
        hash = HashCodeTool.addHashCode(hash, value);
        return hash;
    }

    @Override
    public String toString()
    {
        return (value != null) ? value.toString() : "[null]";
    }

    private Object value;
}
