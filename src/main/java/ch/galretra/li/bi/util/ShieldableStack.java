package ch.galretra.li.bi.util;

/**
 * A stack with its bottom at index 0: iteration runs from the bottom to the top.
 */
public class ShieldableStack<T> extends ShieldableArrayList<T> implements ReadOnlyStack<T>{

  public void push(T item){
    super.add(item);
  }

  public T pop(){
    // The top is the last element, so pop and peek both use size()-1. On an empty stack that index
    // is -1.
    return super.remove(size()-1);
  }

  public T peek(){
    return super.get(size()-1);
  }
}
