/*
 * checks that every child of a sequence or set value has exactly the required type, compared with
 * equals. the required type is fixed in the constructor and also drives equality, the hash code
 * and the TYPE(name) text.
 */
package ch.galretra.li.bi.asn.model;

import ch.galretra.li.bi.asn.AsnValue;
import ch.galretra.li.bi.asn.api.ValidationInfoImpl;
import ch.galretra.li.bi.asn.value.AsnContainerValueBase;
import ch.galretra.li.bi.util.ArgumentTool;
import ch.galretra.li.bi.util.CompareTool;
import ch.galretra.li.bi.util.HashCodeTool;

/**
 * this constraint checks whether a container's children types are equal to
 * a required {@link AsnType}
 * <p>
 * validation is possible on {@link AsnType}s whose root type has the tag number
 * 16 (sequence) or 17 (set)
 * </p>
 */
public final class AsnConstraintType extends AsnConstraintBase
{
    private final AsnType requiredType;

    public AsnConstraintType(AsnType requiredType)
    {
        this.requiredType = ArgumentTool.nonNullArgument(requiredType);
    }

    public final AsnType getRequiredType()
    {
        return this.requiredType;
    }

    @Override
	protected final boolean isValidationPossibleFor(AsnType type)
    {
        switch (type.getRootType().getTag().getTagNumber().getValueAsInt())
        {
            case 16:
            case 17: return true;
            default: return false;
        }
    }

    @Override
	protected final void doValidate(AsnValue value, ValidationInfoImpl info)
    {
        // the cast relies on the value being a container; isValidationPossibleFor admits only root
        // tag numbers 16 and 17.
        AsnContainerValueBase val = (AsnContainerValueBase)value;

        for (AsnValue childValue : val.getItems())
        {
            AsnType childType = childValue.getType();
            // each mismatching child adds its own message, naming the child's type but not its
            // index; an empty container adds no message.
            if (!this.requiredType.equals(childType))
            {
                info.add("child has invalid type '" + childType.getName() + "'");
            }
        }
    }

    @Override
	protected boolean isEqualTo(Object compare)
    {
        AsnConstraintType comp = (AsnConstraintType)compare;
        return (super.isEqualTo(compare) &&
                CompareTool.areEqual(this.requiredType, comp.requiredType));
    }

    @Override
	protected int computeHashCode(int baseHash)
    {
        int hash = super.computeHashCode(baseHash);
        hash = HashCodeTool.addHashCode(hash, this.requiredType);
        return hash;
    }

    @Override
	public String toString()
    {
        // e.g. a required type named Item prints as TYPE(Item).
        return "TYPE(" + this.requiredType.getName() + ")";
    }
}
