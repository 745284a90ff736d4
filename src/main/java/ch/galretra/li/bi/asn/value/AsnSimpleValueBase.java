package ch.galretra.li.bi.asn.value;

import ch.galretra.li.bi.asn.AsnValueBase;
import ch.galretra.li.bi.asn.model.AsnType;

/**
 * Base class that covers all {@link AsnValue}
 * implementations that are backed by a simple value
 * such as a string, an integer, a time value, or a
 * binary string.
 */
public abstract class AsnSimpleValueBase extends AsnValueBase {
	/**
	 * Constructor
	 * @param type The {@link AsnType} of this value. Must not be <code>null</code>
	 * and must be a simple type
	 */
	AsnSimpleValueBase(AsnType type) {
		// The check sits inside the super argument, because Java allows no statement before the
		// super call.
		super(checkTypeIsSimple(type));
	}
	
	/**
	 * Copy constructor
	 * @param copy The {@link AsnSimpleValueBase} to be copied
	 */
	AsnSimpleValueBase(AsnSimpleValueBase copy) {
		super(copy);
	}
	
	/**
	 * Ensures that the given AsnType is suitable for a simple-type AsnValue
	 * @param type The {@link AsnType} to be checked
	 * @return The passed-in {@link AsnType}, if valid 
	 */
	private static AsnType checkTypeIsSimple(AsnType type) {
		// Null is rejected first, so that isSimple() below is never called on null.
		if (type == null) throw new IllegalArgumentException("type may not be null");
		if (type.isSimple()) {
			return type;
		} else {
			throw new IllegalArgumentException("type '" + type + "' is complex but must be simple");
		}
	}
}
