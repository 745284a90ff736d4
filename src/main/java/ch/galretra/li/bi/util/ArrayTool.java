/*
 * Reverses object or byte arrays in place by swapping mirrored pairs from both ends toward the
 * middle.
 */
package ch.galretra.li.bi.util;

public final class ArrayTool {

  public static <T> void reverseElementOrderInPlace(T[] array){
    final int elementCount = array.length;
    // Only half the length needs swapping. For length 5, swapCount is 2, the pairs (0,4) and (1,3)
    // swap, and index 2 stays. An empty array skips the loop.
    final int swapCount = elementCount/2;
    int current = 0;
    int opposite = array.length-1;
    while(current < swapCount){
      T temp = array[current];
      array[current] = array[opposite];
      array[opposite] = temp;
      ++current;
      --opposite;
    }
  }

  public static void reverseElementOrderInPlace(byte[] array){
    final int elementCount = array.length;
    final int swapCount = elementCount/2;
    int current = 0;
    int opposite = array.length-1;
    while(current < swapCount){
      byte temp = array[current];
      array[current] = array[opposite];
      array[opposite] = temp;
      ++current;
      --opposite;
    }
  }



  private ArrayTool(){
    /* not to be instantiated*/
  }
}
