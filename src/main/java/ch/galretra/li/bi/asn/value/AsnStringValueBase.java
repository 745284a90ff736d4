package ch.galretra.li.bi.asn.value;

import ch.galretra.li.bi.asn.api.StringValue;
import ch.galretra.li.bi.asn.model.AsnType;

/**
 * Base class for string implementations.
 * <p>Note that this class is a {@link AsnObjectValueBase} subclass; in turn,
 * all strings are backed by a single {@link String} internally</p>
 */
public abstract class AsnStringValueBase extends AsnObjectValueBase implements StringValue {
	AsnStringValueBase(AsnType type) {
		super(type);
	}
	AsnStringValueBase(AsnStringValueBase copy) {
		super(copy);
	}
	
	// -- user API

	public final String getValue() {
		// The cast relies on the value object being a String or null, which setValue stores.
		return (String) getValueObject();
	}

	public final void setValue(String value) {
		setValueObject(value);
	}
	
	// -- generic API
	
	public void assign(StringValue other) {
		// A null other clears this value to null rather than throwing.
		setValue((other == null) ? null : (other.getValue()));
	}
	
	@Override
	public String toString() {
		return "'" + super.toString() + "'";
	}
}
