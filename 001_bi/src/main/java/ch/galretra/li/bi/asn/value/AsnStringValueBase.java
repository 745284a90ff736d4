/*
 * Stores a String in the object slot of AsnObjectValueBase with no validation beyond the base's,
 * so any String or null is accepted.
 */
package ch.galretra.li.bi.asn.value;

import ch.galretra.li.bi.asn.api.StringValue;
import ch.galretra.li.bi.asn.model.AsnType;

public abstract class AsnStringValueBase
    extends AsnObjectValueBase
    implements StringValue
{
    AsnStringValueBase(AsnType type)
    {
        super(type);
    }

    AsnStringValueBase(final AsnStringValueBase copy)
    {
        super(copy);
    }


    @Override
    public final String getValue()
    {
        return (String) getValueObject();
    }

    @Override
    public final void setValue(String value)
    {
        setValueObject(value);
    }

    @Override
    public void assign(final StringValue other)
    {
        setValue((other == null) ? null : other.getValue());
    }

    @Override
    public String toString()
    {
        // Quotes the base text: "abc" prints as 'abc', and null prints as '[null]'.
        return "'" + super.toString() + "'";
    }
}
