/*
 * HashSet that can be handed out as a ReadOnlySet; its iteration order is not defined.
 */
package ch.galretra.li.bi.util;

import java.util.Collection;
import java.util.HashSet;

public class ShieldableSet<T> extends HashSet<T> implements ReadOnlySet<T>{

	public ShieldableSet(){
	}
	
	public ShieldableSet(T... initialContents){
		// A null array leaves the set empty, and repeated items collapse to one.
		if(initialContents!=null){
			for(T item:initialContents){
				super.add(item);
			}
		}
	}

	public ShieldableSet(Collection<T> initialContents){
		if(initialContents!=null){
			super.addAll(initialContents);
		}
	}

	@Override
	public T[] itemsAsArray(T[] array) {
		return super.toArray(array);
	}

}
