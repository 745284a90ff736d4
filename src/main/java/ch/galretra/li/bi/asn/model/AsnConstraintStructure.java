/*
 * Checks the children of SEQUENCE, SET, EXTERNAL and EMBEDDED PDV values against the fields of
 * their type. A first pass over the children indexes them by tag, reports duplicate and unknown
 * tags, compares each child's type with its field and runs that field's own constraints. A second
 * pass walks the declared fields in order to find missing mandatory fields and children out of
 * order. Messages are added inside a context stack on validationInfo, which is pushed and popped
 * in pairs.
 */
package ch.galretra.li.bi.asn.model;

import ch.galretra.li.bi.asn.AsnTag;
import ch.galretra.li.bi.asn.AsnValue;
import ch.galretra.li.bi.asn.api.ValidationInfoImpl;
import ch.galretra.li.bi.asn.value.AsnContainerValueBase;
import ch.galretra.li.bi.util.Pair;

import java.util.HashMap;

/**
 * restrict the validation of a structure (choices, sets and sequences)
 */
public final class AsnConstraintStructure
	extends AsnConstraintBase
	{
	/**
	 * create a new structure constraint
	 */
	public AsnConstraintStructure ()
		{
		super ();
		}

	@Override
	protected final boolean isValidationPossibleFor (AsnType forType)
		{
		switch (forType.getRootType ().getTag ().getTagNumber ().getValueAsInt ())
			{
			case 8: // EXTERNAL
			case 11: // EMBEDDED PDV
			case 16: // SEQUENCE
			case 17: // SET
				{
				return true;
				}

			default:
				{
				return false;
				}
			}
		}

	@Override
	protected final void doValidate (AsnValue value,
									 ValidationInfoImpl validationInfo)
		{
		AsnType valueType = value.getType ();

		// Types that do not demand unique tags, or that declare no fields, are not checked at all.
		if (valueType.isUniqueTagsRequired () &&
			valueType.hasFields ())
			{
			validationInfo.pushContext (valueType.getName ());
			try
				{
				AsnContainerValueBase container = (AsnContainerValueBase) value;

				// Maps each child's tag to its position and value, so the second pass can find the
				// child for a field and check its position.
				HashMap<AsnTag,Pair<Integer,AsnValue>> childTags = new HashMap<> ();
				int childIndex = 0;
				for (AsnValue child : container.getItems ())
					{
					AsnTag childTag = child.getTag ();
					if (childTags.containsKey (childTag))
						{
						validationInfo.add (new StringBuilder ("duplicate child tag '")
												.append (childTag)
												.append ("'")
												.toString ());
						// A duplicate tag ends validation of this value; the finally block still
						// pops the context.
						return;
						}
					childTags.put (childTag,
								   new Pair<> (childIndex,
											   child));
					AsnField field = valueType.getFieldByTag (childTag);
					if (field == null)
						{
						if (!this.isAllowExtensions () ||
							!valueType.isExtensionAllowed ())
							{
							validationInfo.add (new StringBuilder ("found unspecified child at index ")
													.append (childIndex)
													.append (": ")
													.append (childTag)
													.toString ());
							}
						}
					else
						{
						// A type mismatch is reported, but the field's constraints still run
						// below.
						if (!field.getType ().equals (child.getType ()))
							{
							validationInfo.add (new StringBuilder ("child at index ")
													.append (childIndex)
													.append (" has type '")
													.append (child.getType ().getName ())
													.append ("' instead of the expected '")
													.append (field.getType ().getName ())
													.append ("'")
													.toString ());
							}
						}
					childIndex++;
					if ((field != null) &&
						field.hasConstraints ())
						{
						validationInfo.pushContext (field.getName ());
						try
							{
							for (AsnConstraint fieldConstraint : field.getConstraints ())
								{
								fieldConstraint.validate (child,
														  validationInfo);
								}
							}
						finally
							{
							// Popping in finally keeps the context stack balanced even when a
							// nested constraint throws.
							validationInfo.popContext ();
							}
						}
					}
				int lastChildIndex = -1;
				String lastFieldName = null;
				for (AsnField field : valueType.getFields ())
					{
					// Looks up and takes out the child carrying this field's tag.
					Pair<Integer,AsnValue> indexedChild = childTags.remove (field.getTag ());
					if (indexedChild == null)
						{
						if (!field.isOptional ())
							{
							validationInfo.add (new StringBuilder ("missing non-optional field '")
													.append (field.getName ())
													.append ("'")
													.toString ());
							}
						}
					else
						{
						childIndex = indexedChild.getFirst ();
						// Field order must match child order except for SET. For example, fields
						// a, b with children b at index 0 and a at index 1 give a at 1, then b at
						// 0. Since 1 >= 0, the message names child 1 for field 'a'.
						if ((lastChildIndex >= childIndex) &&
							(17 != valueType.getRootType ().getTag ().getTagNumber ().getValueAsInt ())) // SET members may come in any order
							{
							validationInfo.add (new StringBuilder ("child ")
													.append (lastChildIndex)
													.append (" for field '")
													.append (lastFieldName)
													.append ("' is out of sequence")
													.toString ());
							}
						lastChildIndex = childIndex;
						lastFieldName = field.getName ();
						}
					}
				}
			finally
				{
				validationInfo.popContext ();
				}
			}
		}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public String toString ()
		{
		return "STRUCTURE";
		}
	}
