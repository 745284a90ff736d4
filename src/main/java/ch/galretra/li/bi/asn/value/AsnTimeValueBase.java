package ch.galretra.li.bi.asn.value;

import ch.galretra.li.bi.asn.api.TimeValue;
import ch.galretra.li.bi.asn.model.AsnType;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Base class for temporal value implementations.
 * <p>Note that this class is a AsnObjectValueBase subclass; in turn,
 * all temporal values are backed by a single <code>{@link Date}</code>
 * and must store a copy of it (since <code>{@link Date}</code> is
 * mutable).</p>
 */
public abstract class AsnTimeValueBase extends AsnObjectValueBase implements TimeValue {
	AsnTimeValueBase(AsnType type) {
		super(type);
	}
	AsnTimeValueBase(AsnTimeValueBase copy) {
		super(copy);
	}
	
	// -- user API

	@Override
	protected Object copyValueObject() {
		// Copies the Date so the copied value and this one never share one mutable Date.
		Date value = getValue();
		return (value != null) ? new Date(value.getTime()) : null;
	}
	
	public final Date getValue() {
		Date date = (Date) getValueObject();
		// Hands out a fresh Date, so a caller changing it cannot alter the stored value.
		return (date == null) ? null : (new Date(date.getTime()));
	}

	public final void setValue(Date value) {
		// Stores a copy, so later changes to the caller's Date do not reach this value.
		setValueObject((value == null) ? null : (new Date(value.getTime())));
	}
	
	// -- generic API
	
	public void assign(TimeValue other) {
		setValue((other == null) ? null : (other.getValue()));
	}
	
	@Override
	public String toString() {
		Date date = (Date) getValueObject();
		// SimpleDateFormat is not thread-safe, so each call formats with its own clone of the
		// shared instance.
		return (date != null) ? (((SimpleDateFormat) format.clone()).format(date)) : (super.toString());
	}

	// specially formatted yyyy-MM-dd HH:mm:ss.SSS Z
	private static final String pattern = "yyyy-MM-dd HH:mm:ss.SSS Z";
	/**
	 * Formats in the JVM's default time zone; the Z field prints its offset.
	 */
	private static final SimpleDateFormat format = new SimpleDateFormat(pattern);
}
