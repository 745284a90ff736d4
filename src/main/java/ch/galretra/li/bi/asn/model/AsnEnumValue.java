package ch.galretra.li.bi.asn.model;

import ch.galretra.li.bi.asn.AsnIntegralNumber;
import ch.galretra.li.bi.asn.AsnIntegralNumberImpl;
import ch.galretra.li.bi.util.ArgumentTool;
import ch.galretra.li.bi.util.CompareTool;
import ch.galretra.li.bi.util.HashCodeTool;

/** ASN.1 enum value, a named integral number.  The {@linkplain #hashCode() hash code} consists of the
    {@linkplain Class#hashCode() class hash code} as seed, combined with the hash code of the
    {@linkplain #getName() name} and the {@linkplain #getValue() value}. */
public final class AsnEnumValue
{
    private final String name;
    private final AsnIntegralNumber value;

    /** Creates an enum value with the specified name and integral value. */
    public AsnEnumValue(final String name, final int value)
    {
        this(name, new AsnIntegralNumberImpl(value));
    }

    /** Creates an enumerated value with the specified name.  The specified arguments must not be {@code null}. */
    public AsnEnumValue(final String name, final AsnIntegralNumber value)
    {
        // Both arguments pass through ArgumentTool, so equals, hashCode and toString always see
        // the stored results, never the raw arguments.
        this.name = ArgumentTool.nonEmptyTrimmedArgument(name);
        this.value = ArgumentTool.nonNullArgument(value);
    }

    /** Returns the name of this enumerated value. */
    public final String getName()
    {
        return this.name;
    }

    /** Returns the value of this enumerated value. */
    public final AsnIntegralNumber getValue()
    {
        return this.value;
    }

    /**
       {@inheritDoc}
    */
    @Override
    public final boolean equals(final Object compare)
    {
        if(this == compare)
            return true;
        // This compares exact classes instead of using instanceof; the class is final, so both
        // give the same result.
        if(compare == null || getClass() != compare.getClass())
            return false;

        final AsnEnumValue comp = (AsnEnumValue)compare;
        return CompareTool.areEqual(this.name, comp.name) &&
            CompareTool.areEqual(this.value, comp.value);
    }

    /** Computes the {@linkplain Object#hashCode() hash code} for this instance, a combined hash code of the
        {@linkplain Class#hashCode() class hash code}, the {@linkplain #getName() name} and {@linkplain #getValue()
        value}. */
    @Override
    public final int hashCode()
    {
        // Class does not override hashCode, so this seed is an identity hash. Hash codes therefore
        // differ between JVM runs and must not be persisted.
        int hash = getClass().hashCode();
        hash = HashCodeTool.addHashCode(hash, this.name);
        hash = HashCodeTool.addHashCode(hash, this.value);
        return hash;
    }

    /**
       {@inheritDoc}
    */
    @Override
    public String toString()
    {
        // The result is the name followed by the value in parentheses, for example "red(1)" when
        // the value prints as "1".
        return this.name + "(" + this.value + ")";
    }
}
