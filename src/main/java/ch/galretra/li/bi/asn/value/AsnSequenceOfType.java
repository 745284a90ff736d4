package ch.galretra.li.bi.asn.value;

import ch.galretra.li.bi.asn.AsnValue;
import ch.galretra.li.bi.asn.api.ListValue;
import ch.galretra.li.bi.asn.model.AsnType;
import ch.galretra.li.bi.util.ReinterpretingIterator;

import java.util.Iterator;

/**
 * Complex value implementation for SEQUENCE-OF <T> types
 * <p>NOTE: All constructors are <code>protected</code>
 * instead of <code>public</code>. This is due to the fact that user
 * subclasses of this class must call their <code>super()</code> constructors,
 * so as to enable us to call <code>{@link #createImplementation(Object)}</code>.</p>
 */
public abstract class AsnSequenceOfType<T> extends AsnSequenceOf implements ListValue<T> {
	protected AsnSequenceOfType() {
		super();
	}
	protected AsnSequenceOfType(AsnType type) {
		super(type);
	}
	protected AsnSequenceOfType(AsnSequenceOfType copy) {
		super(copy);
	}
	
	// iteration/access
	
	@Override
	public final Iterator<T> iterator() {
		// Iterates the stored implementations and converts each one to T on the fly, without
		// copying the list.
		return new ReinterpretingIterator<AsnValue, T>(getWritableItems().iterator()) {
			@Override
			public T next() {
				return castFromImplementation((AsnValue) super.next());
			}
		};
	}
	@Override
	public final T get(int pos) {
		return castFromImplementation(getItems().get(pos));
	}
	
	// element creation
	public final T newItem() {
		return castFromImplementation(createImplementation(null));
	}
	
	// addition
	@SuppressWarnings("unchecked")
	public final void add(T item) {
		// Each item is wrapped by createImplementation before storing, so the list holds only
		// AsnValue objects.
		getWritableItems().add(createImplementation(item));
	}
	public final void add(int pos, T item) {
		getWritableItems().add(pos, createImplementation(item));
	}
	public final T addNewItem() {
		return addNewItem(size());
	}
	public final T addNewItem(int pos) {
		// Inserts the implementation, then returns the T view of the very object stored.
		AsnValue newVal = createImplementation(null);
		getWritableItems().add(pos, newVal);
		return castFromImplementation(newVal);
	}
	
	// removal
	public final void remove(T item) {
		// An item that is already an AsnValue is removed as is. Other items are wrapped first, so
		// removal relies on the wrapper comparing equal to the stored element.
		if (item instanceof AsnValue) {
			super.remove((AsnValue) item);
		} else {
			super.remove(createImplementation(item));
		}
	}
	
	public void assign(ListValue<T> other) {
		// Clears first, so a null source leaves the list empty.
		clear();
		if (other != null) {
			for (Iterator<T> i = other.iterator(); i.hasNext(); ) {
				add(i.next());
			}
		}
	}
	
	
	/**
	 * Converts an {@link AsnValue} implementation to the
	 * corresponding item of type <code>&lt;T&gt;</code>.
	 * @param real The {@link AsnValue} implementation
	 * @return The item of type <code>&lt;T&gt;</code> 
	 */
	abstract protected T castFromImplementation(AsnValue real);
	
	/**
	 * Converts an item of type <code>&lt;T&gt;</code> to the
	 * corresponding {@link AsnValue} implementation.
	 * @param real The item of type <code>&lt;T&gt;</code> 
	 * @return The {@link AsnValue} implementation
	 */
	abstract protected AsnValue createImplementation(T real);
}
