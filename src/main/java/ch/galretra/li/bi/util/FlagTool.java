/*
 * Sets, clears and tests bit masks in byte, short, char, int and long values. Each type gets the
 * same methods, and each returns a new value instead of changing its argument, so callers must
 * store the result, as in flags = FlagTool.set(flags, MASK). The three-argument set chooses
 * between set and clear from a boolean.
 */
package ch.galretra.li.bi.util;

/**
 * Helper class that sets/clears/tests a flag or a bitfield of multiple flags
 * inside a variable of a primitive data type. This class is only a convenience
 * helper and doesn't do anything you couldn't do yourself with simple
 * bit-arithmetic.
 * 
 */
public final class FlagTool {

	// BYTE

	public static byte set(byte flagList, byte flagToSet) {
		byte flags = flagList;
		// The compound assignment narrows the int result of the OR back to byte; a plain flags =
		// flags | flagToSet would need a cast to compile. Example: 0b0101 with 0b0010 gives
		// 0b0111.
		flags |= flagToSet;
		return flags;
	}

	public static byte set(byte flagList, byte flagToSet, boolean onOff) {
		return onOff ? set(flagList, flagToSet) : clear(flagList, flagToSet);
	}

	public static byte clear(byte flagList, byte flagToClear) {
		byte flags = flagList;
		// ~ turns every bit outside the mask into 1, so those bits survive the AND. For example,
		// 0b0111 cleared of 0b0010 gives 0b0101. A zero mask leaves the value unchanged.
		flags &= (~flagToClear);
		return flags;
	}

	public static boolean isSet(byte flagList, byte flagToTest) {
		// True only when every bit of the mask is set. Against 0b0110, the mask 0b0010 tests true
		// and 0b0011 tests false. A zero mask always tests true. Both sides are sign-extended to
		// int the same way, so negative masks compare correctly.
		if ((flagList & flagToTest) == flagToTest) {
			return true;
		}
		return false;
	}

	// SHORT

	public static short set(short flagList, short flagToSet) {
		short flags = flagList;
		flags |= flagToSet;
		return flags;
	}

	public static short set(short flagList, short flagToSet, boolean onOff) {
		return onOff ? set(flagList, flagToSet) : clear(flagList, flagToSet);
	}

	public static short clear(short flagList, short flagToClear) {
		short flags = flagList;
		flags &= (~flagToClear);
		return flags;
	}

	public static boolean isSet(short flagList, short flagToTest) {
		if ((flagList & flagToTest) == flagToTest) {
			return true;
		}
		return false;
	}

	// CHAR

	public static char set(char flagList, char flagToSet) {
		char flags = flagList;
		flags |= flagToSet;
		return flags;
	}

	public static char set(char flagList, char flagToSet, boolean onOff) {
		return onOff ? set(flagList, flagToSet) : clear(flagList, flagToSet);
	}

	public static char clear(char flagList, char flagToClear) {
		char flags = flagList;
		flags &= (~flagToClear);
		return flags;
	}

	public static boolean isSet(char flagList, char flagToTest) {
		// char widens to int without sign extension, so all 16 bits are tested as unsigned.
		if ((flagList & flagToTest) == flagToTest) {
			return true;
		}
		return false;
	}

	// INT

	public static int set(int flagList, int flagToSet) {
		int flags = flagList;
		flags |= flagToSet;
		return flags;
	}

	public static int set(int flagList, int flagToSet, boolean onOff) {
		return onOff ? set(flagList, flagToSet) : clear(flagList, flagToSet);
	}

	public static int clear(int flagList, int flagToClear) {
		int flags = flagList;
		flags &= (~flagToClear);
		return flags;
	}

	public static boolean isSet(int flagList, int flagToTest) {
		if ((flagList & flagToTest) == flagToTest) {
			return true;
		}
		return false;
	}

	// LONG

	public static long set(long flagList, long flagToSet) {
		long flags = flagList;
		flags |= flagToSet;
		return flags;
	}

	public static long set(long flagList, long flagToSet, boolean onOff) {
		return onOff ? set(flagList, flagToSet) : clear(flagList, flagToSet);
	}

	public static long clear(long flagList, long flagToClear) {
		long flags = flagList;
		flags &= (~flagToClear);
		return flags;
	}

	public static boolean isSet(long flagList, long flagToTest) {
		if ((flagList & flagToTest) == flagToTest) {
			return true;
		}
		return false;
	}

}

// vim: set ts=2 sw=2 :
