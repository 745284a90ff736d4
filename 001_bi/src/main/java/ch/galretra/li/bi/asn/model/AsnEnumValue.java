/*
 * pairs a name with an integral number as one named value of an enumerated type. both parts are
 * fixed at construction and together define equality, the hash code and the text form.
 */
package ch.galretra.li.bi.asn.model;

import ch.galretra.li.bi.asn.AsnIntegralNumber;
import ch.galretra.li.bi.asn.AsnIntegralNumberImpl;
import ch.galretra.li.bi.util.ArgumentTool;
import ch.galretra.li.bi.util.CompareTool;
import ch.galretra.li.bi.util.HashCodeTool;

/**
 * represents a named value of an enumerated type
 */
public final class AsnEnumValue
{
    private final String name;
    private final AsnIntegralNumber value;

    public AsnEnumValue(String name, int value)
    {
        // the plain int is wrapped into an AsnIntegralNumberImpl and then goes through the same
        // argument checks as the other constructor.
        this(name, new AsnIntegralNumberImpl(value));
    }

    public AsnEnumValue(String name, AsnIntegralNumber value)
    {
        this.name = ArgumentTool.nonEmptyTrimmedArgument(name);
        this.value = ArgumentTool.nonNullArgument(value);
    }

    public final String getName()
    {
        return this.name;
    }

    public final AsnIntegralNumber getValue()
    {
        return this.value;
    }

    @Override
	public final boolean equals(Object compare)
    {
        if (this == compare) return true;
        if (compare == null || this.getClass() != compare.getClass()) return false;

        AsnEnumValue comp = (AsnEnumValue)compare;
        // both parts must match, so entries with the same name but different numbers are unequal.
        return (CompareTool.areEqual(this.name, comp.name) &&
                CompareTool.areEqual(this.value, comp.value));
    }

    @Override
	public final int hashCode()
    {
        // starts from the class hash and mixes in the same two fields that equals compares, so
        // equal values hash equally.
        int hash = this.getClass().hashCode();
        hash = HashCodeTool.addHashCode(hash, this.name);
        hash = HashCodeTool.addHashCode(hash, this.value);
        return hash;
    }

    @Override
	public String toString()
    {
        // the name followed by the value's text in parentheses.
        return this.name + "(" + this.value + ")";
    }
}
