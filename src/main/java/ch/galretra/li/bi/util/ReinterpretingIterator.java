/*
 * Adapts an iterator of one element type to another by casting each element. A null source reports
 * no elements, and remove does nothing.
 */
package ch.galretra.li.bi.util;

import java.util.Iterator;

public class ReinterpretingIterator<SourceType, TargetType> implements Iterator<TargetType>{


	private final Iterator<SourceType> contents;

	public ReinterpretingIterator(Iterator<SourceType> contents){
		this.contents = contents;
	}

@Override
public boolean hasNext() {
	if(contents==null || contents.hasNext()==false){
		return false;
	}
	return true;
}

@SuppressWarnings("unchecked")
@Override
public TargetType next() {
	// The cast is unchecked, so a wrong element type fails only where the caller uses the element
	// as TargetType.
	SourceType item = (contents==null ? null : contents.next());
	return (TargetType)item;
}

@Override
public void remove() {
	if(contents!=null){
		contents.remove();
	}
}
	
	
}
