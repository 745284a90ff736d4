package ch.galretra.li.bi.util;

/**
 * Computes a hash-code from the chain of calls added by this class. The number
 * 31 is empirically an optimal factor for hash-code computation. Using this
 * class instead of manually computing the hash-code helps keeping the code short
 * and easy to read, but must be used carefully. The order of add-calls for
 * example will make a difference for the resulting hashCode! </br> This class is
 * only a convenience helper and should not be reused as it is no more no less
 * than a collection of some calls to the hashCode method of primitive wrapper
 * classes.
 * 
 */
public final class HashCodeTool {

	/**
	 * Computes the next step of a hash-code computation and adds a boolean value
	 * to it
	 */
	public static int addHashCode(int hashCode, boolean param) {
		// Boolean hash codes are 1231 for true and 1237 for false. Starting from 5, adding true
		// gives 31*5+1231 = 1386.
		return 31 * hashCode + (param ? Boolean.TRUE.hashCode() : Boolean.FALSE.hashCode());
	}

	/**
	 * Computes the next step of a hash-code computation and adds a char value to
	 * it
	 */
	public static int addHashCode(int hashCode, char param) {
		// Int arithmetic wraps silently on overflow, which is acceptable for hash codes.
		return 31 * hashCode + (new Character(param)).hashCode();
	}

	/**
	 * Computes the next step of a hash-code computation and adds a byte value to
	 * it
	 */
	public static int addHashCode(int hashCode, byte param) {
		return 31 * hashCode + (new Byte(param)).hashCode();
	}

	/**
	 * Computes the next step of a hash-code computation and adds a short value to
	 * it
	 */
	public static int addHashCode(int hashCode, short param) {
		return 31 * hashCode + (new Short(param)).hashCode();
	}

	/**
	 * Computes the next step of a hash-code computation and adds a int value to
	 * it
	 */
	public static int addHashCode(int hashCode, int param) {
		return 31 * hashCode + (new Integer(param)).hashCode();
	}

	/**
	 * Computes the next step of a hash-code computation and adds a long value to
	 * it
	 */
	public static int addHashCode(int hashCode, long param) {
		// Long's hash folds its high and low 32 bits together with XOR, so the whole value
		// contributes.
		return 31 * hashCode + (new Long(param)).hashCode();
	}

	/**
	 * Computes the next step of a hash-code computation and adds a float value to
	 * it
	 */
	public static int addHashCode(int hashCode, float param) {
		// Float hashes by its bit pattern, so 0.0f and -0.0f contribute different values.
		return 31 * hashCode + (new Float(param)).hashCode();
	}

	/**
	 * Computes the next step of a hash-code computation and adds a double value
	 * to it
	 */
	public static int addHashCode(int hashCode, double param) {
		return 31 * hashCode + (new Double(param)).hashCode();
	}

	/**
	 * Computes the next step of a hash-code computation and adds a Object value
	 * to it
	 */
	public static int addHashCode(int hashCode, Object param) {
		// Null contributes a fixed constant instead of throwing, so null fields can be hashed.
		return 31 * hashCode + (param != null ? param.hashCode() : -1163005939);
	}

	private HashCodeTool() {
		/* not to be instantiated */
	}

}

// vim: set ts=2 sw=2 :
