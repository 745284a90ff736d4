package ch.galretra.li.bi.asn.model;

import ch.galretra.li.bi.asn.AsnTag;
import ch.galretra.li.bi.asn.AsnValue;
import ch.galretra.li.bi.util.ArgumentTool;
import ch.galretra.li.bi.util.CompareTool;
import ch.galretra.li.bi.util.HashCodeTool;
import ch.galretra.li.bi.util.ReadOnlyCollection;
import ch.galretra.li.bi.util.ShieldableArrayList;

/** ASN.1 field as it can occur in constructed types.  Name, tag and type are fixed at instance creation; optionality,
    default value and constraints can be set afterwards. */
public final class AsnFieldImpl
    implements AsnField
{
    private final String name;
    private final AsnTag tag;
    private final AsnType type;
    private ShieldableArrayList<AsnConstraint> constraints;
    private boolean optional;
    private AsnValue defaultValue;

    /** Creates a field with the specified name and type.  The tag is automatically derived from the specified type.<br>
        The type must not be {@code null}.  Note that the field will not be {@linkplain #isOptional() optional} by
        default, so this may have to be modified by the caller. */
    public AsnFieldImpl(final String name, final AsnType type)
    {
        this.type = ArgumentTool.nonNullArgument(type);
        this.name = ArgumentTool.nonEmptyTrimmedArgument(name);
        // The type is checked at 144 before its tag is read here, so a null type fails the
        // argument check rather than throwing a NullPointerException.
        this.tag = type.getTag();
    }

    /** Creates a field with the specified name, tag and type.<br>
        All arguments must not be {@code null}.  Note that the field will not be {@linkplain #isOptional() optional} by
        default, so this may have to be modified by the caller. */
    public AsnFieldImpl(final String name, final AsnTag tag, final AsnType type)
    {
        this.type = ArgumentTool.nonNullArgument(type);
        this.name = ArgumentTool.nonEmptyTrimmedArgument(name);
        // The explicit tag is stored as given and may differ from type.getTag().
        this.tag = ArgumentTool.nonNullArgument(tag);
    }

    /**
       {@inheritDoc}
    */
    @Override
    public final String getName()
    {
        return this.name;
    }

    /**
       {@inheritDoc}
    */
    @Override
    public final AsnTag getTag()
    {
        return this.tag;
    }

    /**
       {@inheritDoc}
    */
    @Override
    public final AsnType getType()
    {
        return this.type;
    }

    /** Determines whether this field is optional within its type.  A field with a default value is always optional. */
    @Override
    public final boolean isOptional()
    {
        // A default value makes the field optional regardless of the flag, so setOptional(false)
        // has no effect while a default is set.
        return this.optional || this.defaultValue != null;
    }

    /** Sets this field to be optional or not. */
    public final void setOptional(final boolean optional)
    {
        this.optional = optional;
    }

    /**
       {@inheritDoc}
    */
    @Override
    public final boolean hasDefaultValue()
    {
        return this.defaultValue != null;
    }

    /**
       {@inheritDoc}
    */
    @Override
    public final AsnValue getDefaultValue()
    {
        // Callers get a copy, so changing the returned value leaves this field's default
        // untouched.
        return this.defaultValue == null ? null : this.defaultValue.copyAsnValue();
    }

    /** Sets the default value of this field.  To remove the default, set it to {@code null}. */
    public final void setDefaultValue(final AsnValue defaultValue)
    {
        this.defaultValue = defaultValue;
    }

    /** Determines whether this field is associated with any constraints, or is lacking them. */
    @Override
    public final boolean hasConstraints()
    {
        // The list is created only on the first successful add and never cleared, so a non-null
        // list always holds at least one constraint.
        return this.constraints != null;
    }

    /** Returns the constraints associated with this field in a read-only collection.  In case this field has no
        constraints, {@code null} is returned. */
    @Override
    public final ReadOnlyCollection<AsnConstraint> getConstraints()
    {
        // This returns the internal list itself, or null when no constraint was ever added.
        return this.constraints;
    }

    /** Adds a constraint to the constraints associated with this field.
        <p>
        The {@linkplain AsnConstraint#canValidate(AsnType) validateability} of the specified constraint for this field
        is checked.  In case the constraint cannot validate this field an {@link IllegalArgumentException} is thrown
        and the constraint is not registered with this field. */
    public final void add(final AsnConstraint constraint)
    {
        if(constraint == null)
            throw new IllegalArgumentException("constraint may not be null");
        // The check runs before the list is created, so a rejected constraint never leaves an
        // empty list and hasConstraints stays false.
        if(!constraint.canValidate(this.type))
        {
            throw new IllegalArgumentException("constraint " + constraint.getClass().getName() + " cannot validate " +
                                               "field '" + this.name + "' of type '" + this.type.getName() + "'");
        }

        if(this.constraints == null)
            this.constraints = new ShieldableArrayList<AsnConstraint>();
        this.constraints.add(constraint);
    }

    /**
       {@inheritDoc}
    */
    @Override
    public final boolean equals(final Object compare)
    {
        if(this == compare)
            return true;
        if(compare == null || getClass() != compare.getClass())
            return false;

        final AsnFieldImpl comp = (AsnFieldImpl)compare;
        // The raw optional flag is compared, not isOptional(). Two fields with the same default
        // but different flags are unequal even though both report optional.
        return CompareTool.areEqual(this.name, comp.name) &&
            CompareTool.areEqual(this.tag, comp.tag) &&
            CompareTool.areEqual(this.type, comp.type) &&
            CompareTool.areEqual(this.constraints, comp.constraints) &&
            this.optional == comp.optional &&
            CompareTool.areEqual(this.defaultValue, comp.defaultValue);
    }

    /** Computes the {@linkplain Object#hashCode() hash code} for this field instance, a combined hash code of the
        {@linkplain Class#hashCode() class hash code}, the {@linkplain #getName() name}, the {@linkplain #getTag()
        tag}, the {@linkplain #getType() type}, the constraints, the optional flag and the default value. */
    @Override
    public final int hashCode()
    {
        // The hash covers mutable state: the optional flag, the default and the constraints.
        // Changing any of these while the field sits in a hashed collection makes it unfindable
        // there.
        int hash = getClass().hashCode();
        hash = HashCodeTool.addHashCode(hash, this.name);
        hash = HashCodeTool.addHashCode(hash, this.tag);
        hash = HashCodeTool.addHashCode(hash, this.type);
        hash = HashCodeTool.addHashCode(hash, this.constraints);
        hash = HashCodeTool.addHashCode(hash, this.optional);
        hash = HashCodeTool.addHashCode(hash, this.defaultValue);
        return hash;
    }

    /**
       {@inheritDoc}
    */
    @Override
    public String toString()
    {
        final StringBuffer buf = new StringBuffer(this.name);
        buf.append(" [tag: ");
        buf.append(this.tag);
        buf.append("] ");
        buf.append(this.type);
        if(this.constraints != null && this.constraints.size() > 0)
        {
            boolean first = true;
            for(final AsnConstraint constraint : this.constraints)
            {
                buf.append(first ? " " : ", ");
                buf.append(constraint.toString());
                first = false;
            }
        }
        // A default is printed instead of OPTIONAL, because a default already implies optionality.
        if(this.defaultValue != null)
        {
            buf.append(" DEFAULT { ");
            buf.append(this.defaultValue);
            buf.append(" }");
        }
        else if(this.optional)
        {
            buf.append(" OPTIONAL");
        }
        return buf.toString();
    }
}
