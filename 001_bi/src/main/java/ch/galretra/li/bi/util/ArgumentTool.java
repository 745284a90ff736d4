/*
 * Static argument guards that return their input on success, or its trimmed form for
 * nonEmptyTrimmedArgument, and throw an IllegalArgumentException without message on null or empty
 * input; the two predicates test the same conditions but return a boolean instead of throwing.
 */
package ch.galretra.li.bi.util;

/**
 * <p>Tool for simplifying common argument checking.  This class is entirely static and 
 * cannot be instantiated.</p>
 */
public final class ArgumentTool
{
    public static <T> T nonNullArgument(T parg)
    {
        if (parg == null) {
            throw new IllegalArgumentException();
        }
        return parg;
    }
    
    public static String nonEmptyArgument(String parg)
    {
        if (parg == null || parg.length() == 0) {
            throw new IllegalArgumentException();
        }        
        return parg;
    }

    /**
     * Only this guard returns a different string than it was given: "  ab " yields "ab", while "
     * " throws after trimming.
     */
    public static String nonEmptyTrimmedArgument(String parg)
    {
        if (parg == null) {
            throw new IllegalArgumentException();
        }
        
        String result = parg.trim();
        if (result.length() == 0) {
            throw new IllegalArgumentException();
        }
        
        return result;
    }
    
    public static boolean isNullOrEmpty(String parg)
    {
        return (parg == null || parg.length() == 0);
    }
    
    public static boolean isNullOrEmptyWhenTrimmed(String parg)
    {
        return (parg == null || parg.trim().length() == 0);
    }
    
    private ArgumentTool()
    {
        // just hide the constructor
    }
}
