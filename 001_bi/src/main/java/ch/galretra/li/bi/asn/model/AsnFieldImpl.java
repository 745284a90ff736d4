/*
 * describes one field of a container type: a name, the tag that identifies its child value, and
 * the field's type, plus settings added later (an OPTIONAL flag, a DEFAULT value and a list of
 * constraints). the constraint list is created on the first add, which checks each constraint
 * against the field type via canValidate. AsnConstraintStructure finds fields by tag, tests
 * isOptional and reads getConstraints only after hasConstraints.
 */
package ch.galretra.li.bi.asn.model;

import ch.galretra.li.bi.asn.AsnTag;
import ch.galretra.li.bi.asn.AsnValue;
import ch.galretra.li.bi.util.ArgumentTool;
import ch.galretra.li.bi.util.CompareTool;
import ch.galretra.li.bi.util.HashCodeTool;
import ch.galretra.li.bi.util.ReadOnlyCollection;
import ch.galretra.li.bi.util.ShieldableArrayList;

/**
 * this class represents a field of a container type
 */
final public class AsnFieldImpl implements AsnField
{
    private final String name;
    private final AsnTag tag;
    private final AsnType type;
    /**
     * stays null until the first add, so null rather than an empty list means the field has no
     * constraints.
     */
    private ShieldableArrayList<AsnConstraint> constraints;
    private boolean optional;
    private AsnValue defaultValue;

    /**
     * the tag is taken from the type, and the type is checked before getTag is called on it.
     */
    public AsnFieldImpl(String name, AsnType type)
    {
        this.type = ArgumentTool.nonNullArgument(type);
		this.name = ArgumentTool.nonEmptyTrimmedArgument(name);
        this.tag = type.getTag();
    }

    /**
     * for fields whose tag differs from their type's own tag.
     */
    public AsnFieldImpl(String name, AsnTag tag, AsnType type)
    {
        this.type = ArgumentTool.nonNullArgument(type);
        this.name = ArgumentTool.nonEmptyTrimmedArgument(name);
        this.tag = ArgumentTool.nonNullArgument(tag);
    }

    public final String getName()
    {
        return this.name;
    }

    public final AsnTag getTag()
    {
        return this.tag;
    }

    public final AsnType getType()
    {
        return this.type;
    }

    /**
     * a field with a default counts as optional even when the flag is false; e.g.
     * setDefaultValue(v) with optional false still returns true here.
     */
    public final boolean isOptional()
    {
        return this.optional || this.defaultValue != null;
    }

    public final void setOptional(boolean optional)
    {
        this.optional = optional;
    }

    public final boolean hasDefaultValue()
    {
        return this.defaultValue != null;
    }

    public final AsnValue getDefaultValue()
    {
        // hands out the result of copyAsnValue, not the stored instance; null when no default is
        // set.
        return this.defaultValue == null ? null : this.defaultValue.copyAsnValue();
    }

    public final void setDefaultValue(AsnValue defaultValue)
    {
        this.defaultValue = defaultValue;
    }

    public final boolean hasConstraints()
    {
        return this.constraints != null;
    }

    public final ReadOnlyCollection<AsnConstraint> getConstraints()
    {
        // null when no constraint was ever added, so callers check hasConstraints first.
        return this.constraints;
    }

    public final void add(AsnConstraint constraint)
    {
        if (constraint == null) { throw new IllegalArgumentException("constraint may not be null"); }

        // the check runs before the list is created, so a rejected constraint leaves a field
        // without constraints with a null list.
        if (!constraint.canValidate(this.type))
        {
            throw new IllegalArgumentException("constraint " + constraint.getClass().getName() +
												" cannot validate field '" + this.name +
												"' of type '" + this.type.getName() + "'");
        }

		if (this.constraints == null)
		{
            this.constraints = new ShieldableArrayList<>();
        }
        this.constraints.add(constraint);
    }

    @Override
	public final boolean equals(Object compare)
    {
        if (this == compare) return true;
        if (compare == null || this.getClass() != compare.getClass()) return false;

        AsnFieldImpl comp = (AsnFieldImpl)compare;

        // compares the raw optional flag rather than isOptional, and includes the mutable
        // settings, so equality and the hash code change when the flag, the default or the
        // constraints change later.
        return (CompareTool.areEqual(this.name, comp.name) &&
                CompareTool.areEqual(this.tag, comp.tag) &&
                CompareTool.areEqual(this.type, comp.type) &&
				CompareTool.areEqual(this.constraints, comp.constraints) &&
                this.optional == comp.optional &&
				CompareTool.areEqual(this.defaultValue, comp.defaultValue));
    }

    @Override
	public final int hashCode()
    {
        int hash = this.getClass().hashCode();
        hash = HashCodeTool.addHashCode(hash, this.name);
        hash = HashCodeTool.addHashCode(hash, this.tag);
        hash = HashCodeTool.addHashCode(hash, this.type);
        hash = HashCodeTool.addHashCode(hash, this.constraints);
        hash = HashCodeTool.addHashCode(hash, this.optional);
        hash = HashCodeTool.addHashCode(hash, this.defaultValue);
        return hash;
    }

    @Override
	public String toString()
    {
        StringBuffer buf = new StringBuffer(this.name);
        buf.append(" [tag: ");
        buf.append(this.tag);
        buf.append("] ");
        buf.append(this.type);
		// constraints follow the type, the first after a space and the rest comma-separated, e.g.
		// " SIZE(1..3), TYPE(X)".
		if (this.constraints != null &&
			this.constraints.size() > 0)
		{
            boolean first = true;
			for (AsnConstraint constraint : this.constraints)
			{
                buf.append(first ? " " : ", ");
                buf.append(constraint.toString());
                first = false;
            }
        }
        // a default suppresses the OPTIONAL marker even when the flag is set.
        if (this.defaultValue != null)
		{
            buf.append(" DEFAULT { ");
            buf.append(this.defaultValue);
            buf.append(" }");
        }
		else
		if (this.optional)
		{
            buf.append(" OPTIONAL");
        }
        return buf.toString();
    }
}
