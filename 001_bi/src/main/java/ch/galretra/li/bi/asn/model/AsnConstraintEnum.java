/*
 * Checks an ENUMERATED value against a fixed list of allowed name/number entries. The constructor
 * rejects any list with a repeated name or a repeated number. Validation looks for a numeric match
 * and, failing that, reports the value unless extensions are allowed both here and on the value's
 * type. Equality and hash include the list of allowed values.
 */
package ch.galretra.li.bi.asn.model;

import ch.galretra.li.bi.asn.AsnIntegralNumber;
import ch.galretra.li.bi.asn.AsnValue;
import ch.galretra.li.bi.asn.api.ValidationInfoImpl;
import ch.galretra.li.bi.asn.value.AsnEnumerated;
import ch.galretra.li.bi.util.CompareTool;
import ch.galretra.li.bi.util.HashCodeTool;
import ch.galretra.li.bi.util.ReadOnlyCollection;
import ch.galretra.li.bi.util.ShieldableArrayList;

import java.util.HashMap;

/**
 * restricts the allowed values (names or numbers) of an ENUMERATED value
 * 
 */
public final class AsnConstraintEnum extends AsnConstraintBase
{
    /**
     * creates a ENUMERATED constraint which restricts the allowed values
     * 
     * @param knownValues are the allowed enum value definitions
     * @throws IllegalArgumentException in case a duplicate name or a duplicate
     *             value is found
     */
    public AsnConstraintEnum (final AsnEnumValue... knownValues)
    {
        // A null argument leaves the list of allowed values empty.
        if (knownValues != null)
        {
            // A single map holds both names and numbers as keys, so one lookup per key finds a
            // repeat of either kind.
            final HashMap<Object, AsnEnumValue> uniquenessMap =
                new HashMap<Object, AsnEnumValue>();
            for (final AsnEnumValue enumValue : knownValues)
            {
                // The check happens before the entry is stored, so the second entry with a given
                // name causes the exception.
                if (uniquenessMap.containsKey(enumValue.getName()))
                {
                    throw new IllegalArgumentException("duplicate enum name: " +
                        enumValue.getName());
                }
                else if (uniquenessMap.containsKey(enumValue.getValue()))
                {
                    throw new IllegalArgumentException("duplicate enum value: " +
                        enumValue.getValue());
                }
                uniquenessMap.put(enumValue.getName(), enumValue);
                uniquenessMap.put(enumValue.getValue(), enumValue);
                // The list keeps the order the values were given in, and toString and equality use
                // that order.
                this.knownValues.add(enumValue);
            }
        }
    }

    /**
     * gets the known values that this constraint does allow
     * 
     * @return the known values, may be empty
     */
    public final ReadOnlyCollection<AsnEnumValue> getKnownValues ()
    {
        return knownValues;
    }

    /**
     * The value's root type is checked, so derived and tagged types whose base is ENUMERATED also
     * qualify.
     */
    @Override
    protected final boolean isValidationPossibleFor (final AsnType type)
    {
        // 10 is the universal tag number of ENUMERATED
        return (10 == type.getRootType().getTag().getTagNumber()
            .getValueAsInt());
    }

    @Override
    protected final void doValidate (final AsnValue value, final ValidationInfoImpl info)
    {
        final AsnEnumerated enumValue = (AsnEnumerated)value;
        final Number enumNumber = enumValue.getValue();
        try
        {
            // The first entry whose number matches ends validation with no message.
            for (final AsnEnumValue knownEnumValue : knownValues)
            {
                final AsnIntegralNumber knownValue = knownEnumValue.getValue();
                if (knownValue.hasSameNumericalValue(enumNumber))
                {
                    return;
                }
            }
        }
        catch (final IllegalArgumentException e)
        {
            // After this message, control still reaches the known-values check below, so a second
            // message can be added.
            info.add("enum value '" + enumNumber +
                "' is negative which is not allowed for enums");
        }
        // An unmatched number is accepted only when both this constraint and the value's type
        // allow extensions.
        if (!isAllowExtensions() || !value.getType().isExtensionAllowed())
        {
            info.add("enum value '" + enumNumber + "' is not one of the known values " +
                toString());
        }
    }

    @Override
    protected boolean isEqualTo (final Object compare)
    {
        final AsnConstraintEnum comp = (AsnConstraintEnum)compare;
        // Comparing the lists means two constraints with the same entries in a different order are
        // not equal.
        return (super.isEqualTo(compare) && CompareTool.areEqual(knownValues, comp.knownValues));
    }

    @Override
    protected int computeHashCode (final int baseHash)
    {
        int hash = super.computeHashCode(baseHash);
        hash = HashCodeTool.addHashCode(hash, knownValues);
        return hash;
    }

    @Override
    public String toString ()
    {
        return knownValues.toString();
    }

    /**
     * values known as valid
     */
    private final ShieldableArrayList<AsnEnumValue> knownValues =
        new ShieldableArrayList<AsnEnumValue>();
}
