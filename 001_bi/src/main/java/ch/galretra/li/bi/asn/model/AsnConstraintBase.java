package ch.galretra.li.bi.asn.model;

import ch.galretra.li.bi.asn.AsnValue;
import ch.galretra.li.bi.asn.api.ValidationInfoImpl;
import ch.galretra.li.bi.util.HashCodeTool;

/**
 * abstract class providing the base for {@link AsnConstraint} classes
 * 
 */
public abstract class AsnConstraintBase implements AsnConstraint
{
    /**
     * protected base constructor for sub-classes
     * 
     */
    protected AsnConstraintBase ()
    {
    }

    @Override
    public final boolean canValidate (final AsnType type)
    {
        // a null type can never be validated, so isValidationPossibleFor always receives a
        // non-null type
        return ((type != null) && isValidationPossibleFor(type));
    }

    @Override
    public final void validate (final AsnValue value, final ValidationInfoImpl info)
    {
        // problems are recorded in info instead of being thrown
        if (value == null)
        {
            info.add("value is null");
        }
        else if (!canValidate(value.getType()))
        {
            info.add("cannot validate value of type '" + value.getType() + "'");
        }
        else
        {
            // only reached after canValidate succeeded, so subclasses may cast the value to their
            // own value class
            doValidate(value, info);
        }
    }

    @Override
    public final boolean isAllowExtensions ()
    {
        return allowExtensions;
    }

    @Override
    public final void setAllowExtensions (final boolean allowExtensions)
    {
        this.allowExtensions = allowExtensions;
    }

    /**
     * internal method to check if a constraint can validate a certain type
     * 
     * @param type is the non-{@code null} type to be checked
     * @return {@code true} if values of the passed in type can be validated by
     *         this constraint, {@code false} if not
     */
    protected abstract boolean isValidationPossibleFor (AsnType type);

    /**
     * internal method to do the actual validation; must only be called if
     * {@link #canValidate(AsnType)} returns {@code true} for the type of the
     * passed in {@code value}
     * 
     * @param value is the non-{@code null} value to be validated
     * @param info receives the resulting validation info
     */
    protected abstract void doValidate (AsnValue value, ValidationInfoImpl info);

    @Override
    public final boolean equals (final Object compare)
    {
        boolean isEqual;
        if (this == compare)
        {
            isEqual = true;
        }
        else if ((compare == null) || (getClass() != compare.getClass()))
        {
            isEqual = false;
        }
        else
        {
            final AsnConstraintBase comp = (AsnConstraintBase)compare;
            // the class check above guarantees isEqualTo receives an object of the same class
            isEqual = ((allowExtensions == comp.allowExtensions) && isEqualTo(comp));
        }
        return isEqual;
    }

    /**
     * helper method which can be overridden by sub-classes to compare
     * themselves to foreign items
     * 
     * @param compare is expected to be of the same non-{@code null} type as the
     *            local object
     * @return {@code true} if this object is equal to the compare object,
     *         {@code false} if not
     */
    protected boolean isEqualTo (final Object compare)
    {
        // the base holds no state besides allowExtensions, which equals already compares
        return true;
    }

    @Override
    public final int hashCode ()
    {
        int hash = getClass().hashCode();
        hash = HashCodeTool.addHashCode(hash, allowExtensions);
        // subclasses fold in their own fields after the class and allowExtensions
        return computeHashCode(hash);
    }

    /**
     * helper method which may be overridden by sub-classes to include members
     * in the computation of the {@link #hashCode()} method
     * 
     * @param baseHash is a hash from the base class
     * @return the resulting hash which includes the feedback of the local
     *         members to be incorporated in the hash code
     */
    protected int computeHashCode (final int baseHash)
    {
        return baseHash;
    }

    /**
     * {@code true} if values with extension markers should be allowed,
     * {@code false} if they should not be considered valid
     */
    private boolean allowExtensions = false;
}
