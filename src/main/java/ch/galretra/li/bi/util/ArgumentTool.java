/*
 * Static argument checks. The non...Argument methods throw an IllegalArgumentException without a
 * message on null, empty or zero input, and otherwise return the value, so a check can wrap an
 * assignment. The isNullOrEmpty methods only report.
 */
package ch.galretra.li.bi.util;

public final class ArgumentTool {

  public static <T> T nonNullArgument(T arg){
    if(arg==null){
      throw new IllegalArgumentException();
    }
    return arg;
  }

  public static String nonEmptyArgument(String arg){
    // Whitespace is not checked here, so "  " passes.
    if(arg==null || arg.length()==0){
      throw new IllegalArgumentException();
    }
    return arg;
  }

  public static String nonEmptyTrimmedArgument(String arg){
    if(arg==null){
      throw new IllegalArgumentException();
    }
    // Callers must keep the returned string, because the surrounding whitespace is dropped: "  a "
    // yields "a".
    String trimmed = arg.trim();
    if(trimmed.length()==0){
      throw new IllegalArgumentException();
    }
    return trimmed;
  }

  public static boolean isNullOrEmpty(String arg){
    if(arg==null || arg.length()==0){
      return true;
    }
    return false;
  }

  public static boolean isNullOrEmptyWhenTrimmed(String arg){
    if(arg==null || arg.trim().length()==0){
      return true;
    }
    return false;
  }

  public static int nonZeroArgument(int arg){
    if(arg==0){
      throw new IllegalArgumentException();
    }
    return arg;
  }


  private ArgumentTool(){
    /* not to be instantiated*/
  }
}
