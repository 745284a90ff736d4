/*
 * Bit-flag arithmetic repeated identically for byte, short, char, int and long: set ORs a mask in,
 * clear ANDs with its complement, the three-argument set chooses between them, and isSet tests
 * that every bit of the mask is present. Each method returns a new value instead of changing the
 * caller's variable, so callers must assign the result back.
 */
package ch.galretra.li.bi.util;

/**
 * Utility for introducing and managing flags in numeric data types.
 */
public final class FlagTool
{
    public static byte set(byte pnFlagList, byte pnFlagToSet)
    {
        byte lnFlags = pnFlagList;
        // The compound assignment narrows the int result of the OR back to byte implicitly, which
        // a plain pnFlagList | pnFlagToSet would not compile without an explicit cast.
        lnFlags |= pnFlagToSet;
        return lnFlags;
    }
    
    public static byte set(byte pnFlagList, byte pnFlagToSet, boolean pbSet)
    {
        // True routes to set and false to clear, so one call can mirror a boolean onto a flag.
        return (pbSet ? set(pnFlagList,pnFlagToSet) : clear(pnFlagList,pnFlagToSet));
    }
    
    public static byte clear(byte pnFlagList, byte pnFlagToClear)
    {
        byte lnFlags = pnFlagList;
        // The complement promotes the mask to int first; clearing 0x04 from 0x07 gives 0x07 &
        // ~0x04 = 0x03, which is then narrowed back to byte.
        lnFlags &= ~pnFlagToClear;
        return lnFlags;
    }

    public static boolean isSet(byte pnFlagList, byte pnFlagToTest)
    {
        // All bits of the mask must be present: with flags 0x05, mask 0x05 is true but mask 0x07
        // is false, and a zero mask always yields true.
        return ((pnFlagList & pnFlagToTest) == pnFlagToTest);
    }

    public static short set(short pnFlagList, short pnFlagToSet)
    {
        short lnFlags = pnFlagList;
        lnFlags |= pnFlagToSet;
        return lnFlags;
    }
    
    public static short set(short pnFlagList, short pnFlagToSet, boolean pbSet)
    {
        return (pbSet ? set(pnFlagList,pnFlagToSet) : clear(pnFlagList,pnFlagToSet));
    }
    
    public static short clear(short pnFlagList, short pnFlagToClear)
    {
        short lnFlags = pnFlagList;
        lnFlags &= ~pnFlagToClear;
        return lnFlags;
    }

    public static boolean isSet(short pnFlagList, short pnFlagToTest)
    {
        return ((pnFlagList & pnFlagToTest) == pnFlagToTest);
    }

    public static char set(char pnFlagList, char pnFlagToSet)
    {
        char lnFlags = pnFlagList;
        lnFlags |= pnFlagToSet;
        return lnFlags;
    }
    
    public static char set(char pnFlagList, char pnFlagToSet, boolean pbSet)
    {
        return (pbSet ? set(pnFlagList,pnFlagToSet) : clear(pnFlagList,pnFlagToSet));
    }
    
    public static char clear(char pnFlagList, char pnFlagToClear)
    {
        char lnFlags = pnFlagList;
        lnFlags &= ~pnFlagToClear;
        return lnFlags;
    }

    public static boolean isSet(char pnFlagList, char pnFlagToTest)
    {
        return ((pnFlagList & pnFlagToTest) == pnFlagToTest);
    }

    public static int set(int pnFlagList, int pnFlagToSet)
    {
        int lnFlags = pnFlagList;
        lnFlags |= pnFlagToSet;
        return lnFlags;
    }
    
    public static int set(int pnFlagList, int pnFlagToSet, boolean pbSet)
    {
        return (pbSet ? set(pnFlagList,pnFlagToSet) : clear(pnFlagList,pnFlagToSet));
    }
    
    public static int clear(int pnFlagList, int pnFlagToClear)
    {
        int lnFlags = pnFlagList;
        lnFlags &= ~pnFlagToClear;
        return lnFlags;
    }

    public static boolean isSet(int pnFlagList, int pnFlagToTest)
    {
        return ((pnFlagList & pnFlagToTest) == pnFlagToTest);
    }

    public static long set(long pnFlagList, long pnFlagToSet)
    {
        long lnFlags = pnFlagList;
        lnFlags |= pnFlagToSet;
        return lnFlags;
    }
    
    public static long set(long pnFlagList, long pnFlagToSet, boolean pbSet)
    {
        return (pbSet ? set(pnFlagList,pnFlagToSet) : clear(pnFlagList,pnFlagToSet));
    }
    
    public static long clear(long pnFlagList, long pnFlagToClear)
    {
        long lnFlags = pnFlagList;
        lnFlags &= ~pnFlagToClear;
        return lnFlags;
    }

    public static boolean isSet(long pnFlagList, long pnFlagToTest)
    {
        return ((pnFlagList & pnFlagToTest) == pnFlagToTest);
    }
}
