/*
 * ArrayList that can be handed out as a ReadOnlyCollection, exposing only its query methods.
 */
package ch.galretra.li.bi.util;

import java.util.ArrayList;
import java.util.Collection;

public class ShieldableArrayList<T> extends ArrayList<T> implements ReadOnlyCollection<T>{

  public ShieldableArrayList(){
  }
  
  public ShieldableArrayList(T... initialContents){
    // A null varargs array leaves the list empty, but null elements inside the array are still
    // added.
    if(initialContents!=null){
      for(T item:initialContents){
        super.add(item);
      }
    }
  }
  
  public ShieldableArrayList(Collection<T> initialContents){
    if(initialContents!=null){
      super.addAll(initialContents);
    }
  }

  public T[] itemsAsArray(T[] array){
    return super.toArray(array);
  }
}
