/*
 * checks how large a string, container, octet string or bit string value is against an inclusive
 * min..max range fixed at construction. isValidationPossibleFor decides by type whether the
 * constraint applies. doValidate measures the value in the unit that fits its kind and adds at
 * most one message to the validation info. equality, the hash code and the SIZE(...) text all
 * derive from the two bounds.
 */
package ch.galretra.li.bi.asn.model;

import ch.galretra.li.bi.asn.AsnValue;
import ch.galretra.li.bi.asn.api.ValidationInfoImpl;
import ch.galretra.li.bi.asn.value.AsnBitString;
import ch.galretra.li.bi.asn.value.AsnContainerValueBase;
import ch.galretra.li.bi.asn.value.AsnOctetString;
import ch.galretra.li.bi.asn.value.AsnStringValueBase;
import ch.galretra.li.bi.util.HashCodeTool;

/**
 * this constraint checks if
 * <ul>
 * <li>the content of a {@link AsnStringValueBase} has min..max characters</li>
 * <li>an {@link AsnContainerValueBase} has min..max items</li>
 * <li>the content of an {@link AsnOctetString} has min..max bytes</li>
 * <li>an {@link AsnBitString}'s value has min..max bits</li>
 * </ul>
 * <p>
 * validation is possible on {@link AsnType}s whose root type has the universal tag number
 * of a bit string, an octet string, a character string type, a sequence or a set
 * (3, 4, 12, 16 to 22 and 25 to 30),
 * or if the root type's name is <code>CHOICE</code>
 * </p>
 */
public final class AsnConstraintSize extends AsnConstraintBase
{
    /**
     * inclusive lower bound; the constructors keep it at zero or above and never above max.
     */
    private final long min;
    private final long max;

    /**
     * single-size form, e.g. exact 5 gives min = max = 5 and prints as SIZE(5).
     */
    public AsnConstraintSize(long exact)
    {
        this(exact, exact);
    }

    public AsnConstraintSize(long min, long max)
    {
        // the checks run in this order, so (-1, -3) is rejected for the negative min, and (4, 2)
        // is rejected for max with min 4.
        if (min < 0) { throw new IllegalArgumentException("min must be >= 0 but is " + min); }
        if (max < min) { throw new IllegalArgumentException("max must be >= min but is " + max + " with min " + min); }

        this.min = min;
        this.max = max;
    }

    public final long getMin()
    {
        return this.min;
    }

    public final long getMax()
    {
        return this.max;
    }

    /**
     * the decision uses the root type's tag number, not the type's own tag; any number not listed
     * falls back to comparing the root type's name with CHOICE.
     */
    @Override
	protected final boolean isValidationPossibleFor(AsnType type)
    {
        AsnType rootType = type.getRootType();
        switch (rootType.getTag().getTagNumber().getValueAsInt())
        {
            case 3:
            case 4:
            case 12:
            case 16:
            case 17:
            case 18:
            case 19:
            case 20:
            case 21:
            case 22:
            case 25:
            case 26:
            case 27:
            case 28:
            case 29:
            case 30: return true;
            default: return AsnTypeNames.CHOICE.equals(rootType.getName());
        }
    }

    @Override
	protected final void doValidate(AsnValue value, ValidationInfoImpl info)
    {
        // -1 is below every allowed min, since min is never negative, so a value matching none of
        // the four branches is reported as under the minimum with an empty prefix.
        int count = -1;
        String prefix = "";

        if (value instanceof AsnStringValueBase)
        {
            AsnStringValueBase val = (AsnStringValueBase)value;
            String content = val.getValue();
            // a null string counts as zero characters, so it fails any min above 0.
            count = (content == null ? 0 : content.length());
            prefix = "string length ";
        }
        else if (value instanceof AsnContainerValueBase)
        {
            AsnContainerValueBase val = (AsnContainerValueBase)value;
            count = val.getItems().size();
            prefix = "item count ";
        }
        else if (value instanceof AsnOctetString)
        {
            AsnOctetString val = (AsnOctetString)value;
            byte[] content = val.getContent();
            // null byte content likewise counts as length 0.
            count = (content == null ? 0 : content.length);
            prefix = "content length ";
        }
        else if (value instanceof AsnBitString)
        {
            AsnBitString val = (AsnBitString)value;
            count = val.getBitCount();
            prefix = "bit count ";
        }

        // because min <= max, at most one of the two checks can fail; e.g. SIZE(1..3) with "abcd"
        // gives count 4 and the message "string length 4 > maximum of 3".
        if (count < this.min)
        {
            info.add(prefix + count + " < minimum of " + this.min);
        }
        else if (count > this.max)
        {
            info.add(prefix + count + " > maximum of " + this.max);
        }
    }

    @Override
	protected boolean isEqualTo(Object compare)
    {
        AsnConstraintSize comp = (AsnConstraintSize)compare;
        return (super.isEqualTo(compare) &&
                this.min == comp.min &&
                this.max == comp.max);
    }

    @Override
	protected int computeHashCode(int baseHash)
    {
        // chains the base hash with both bounds, the same fields that isEqualTo compares, so equal
        // constraints hash equally.
        int hash = super.computeHashCode(baseHash);
        hash = HashCodeTool.addHashCode(hash, this.min);
        hash = HashCodeTool.addHashCode(hash, this.max);
        return hash;
    }

    @Override
	public String toString()
    {
        StringBuffer buf = new StringBuffer("SIZE(");
        buf.append(this.min);
        // the range form appears only when the bounds differ: (1, 3) prints SIZE(1..3), while (2,
        // 2) prints SIZE(2).
        if (this.max > this.min)
        {
            buf.append("..");
            buf.append(this.max);
        }
        buf.append(")");
        return buf.toString();
    }
}
