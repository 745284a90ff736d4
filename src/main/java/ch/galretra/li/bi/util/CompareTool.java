/*
 * Null-safe equality. Identical references, including two nulls, are equal, a single null is
 * unequal, and otherwise equals decides.
 */
package ch.galretra.li.bi.util;

public final class CompareTool {
  
  public static boolean areEqual(Object o1, Object o2){
    if(o1==o2){
      return true;
    }
    if(o1==null || o2==null){
      return false;
    }
    return o1.equals(o2);
  }
  
  
  private CompareTool(){
    /* not to be instatiated*/
  }
}
