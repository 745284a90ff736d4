package ch.galretra.li.bi.asn.model;

import ch.galretra.li.bi.asn.AsnTag;
import ch.galretra.li.bi.asn.AsnValue;
import ch.galretra.li.bi.asn.api.ValidationInfoImpl;
import ch.galretra.li.bi.asn.value.AsnContainerValueBase;
import ch.galretra.li.bi.util.Pair;

import java.util.HashMap;

/**
 * this constraint checks whether its container has the following properties:
 * <ul>
 * <li>no duplicate child tags must be present</li>
 * <li>all fields must have the same order as their associated children</li>
 * <li>no non-optional fields must have no corresponding child value</li>
 * <li>the type of every child must match its associated field's type</li>
 * <li>all other constraints associated to the container's fields must be valid</li>
 * </ul>
 * <p>
 * validation is possible on any {@link AsnType} whose root type has one of the
 * tag numbers 8, 11, 16 (sequence) or 17 (set); the checks are only performed
 * if the value's type has {@link AsnType#isUniqueTagsRequired()} set and has fields
 * </p>
 */
public final class AsnConstraintStructure extends AsnConstraintBase
{
    @Override
	protected final boolean isValidationPossibleFor(AsnType type)
    {
        switch (type.getRootType().getTag().getTagNumber().getValueAsInt())
        {
            case 8:
            case 11:
            case 16:
            case 17: return true;
            default: return false;
        }
    }

    /**
     * nothing is checked unless the type requires unique tags and has fields.
     */
    @Override
	protected final void doValidate(AsnValue value, ValidationInfoImpl info)
    {
        AsnType valueType = value.getType();
		if (valueType.isUniqueTagsRequired() && valueType.hasFields())
		{
            // this context is popped in the finally block, so the early return on a duplicate tag
            // still restores it.
            info.pushContext(valueType.getName());
            try
            {
                AsnContainerValueBase container = (AsnContainerValueBase)value;
                // each child tag maps to the child's position and value; the position drives the
                // order check in the field pass.
                HashMap<AsnTag, Pair<Integer, AsnValue>> childTags = new HashMap<>();
                int childIndex = 0;
                for (AsnValue child : container.getItems())
                {
                    AsnTag childTag = child.getTag();
                    if (childTags.containsKey(childTag))
                    {
                        info.add("duplicate child tag '" + childTag + "'");
                        // after a duplicate tag, the remaining children and the whole field pass
                        // are skipped, so only this message is reported.
                        return;
                    }
                    childTags.put(childTag, new Pair<>(childIndex, child));

                    AsnField field = valueType.getFieldByTag(childTag);
                    if (field != null)
					{
                        if (!field.getType().equals(child.getType()))
						{
                            info.add("child at index " + childIndex + " has type '" + child.getType().getName() + "' instead of the expected '" + field.getType().getName() + "'");
                        }
                    }
					else if (!(this.isAllowExtensions() && valueType.isExtensionAllowed()))
					{
                        info.add("found unspecified child at index " + childIndex + ": " + childTag);
                    }
                    childIndex++;

					// field constraints run under the field's name as context, and it is popped
					// even if a constraint throws.
					if (field != null &&
						field.hasConstraints())
					{
                        info.pushContext(field.getName());
                        try
						{
                            for (AsnConstraint fieldConstraint : field.getConstraints())
							{
                                fieldConstraint.validate(child, info);
                            }
                        }
                        finally
						{
                            info.popContext();
                        }
                    }
                }

                int lastChildIndex = -1;
                String lastFieldName = null;
                for (AsnField field : valueType.getFields())
                {
                    // a field whose tag has no child is missing, which is only reported for
                    // non-optional fields.
                    Pair<Integer, AsnValue> indexedChild = childTags.remove(field.getTag());
                    if (indexedChild == null)
                    {
                        if (!field.isOptional())
                        {
                            info.add("missing non-optional field '" + field.getName() + "'");
                        }
                    }
                    else
                    {
                        childIndex = indexedChild.getFirst();
                        // children must follow field order. With fields a, b whose children sit at
                        // index 1 and 0, this reports "child 1 for field 'a' is out of sequence".
                        if (lastChildIndex >= childIndex)
                        {
                            info.add("child " + lastChildIndex + " for field '" + lastFieldName + "' is out of sequence");
                        }
                        lastChildIndex = childIndex;
                    }
                    lastFieldName = field.getName();
                }
            }
            finally
            {
                info.popContext();
            }
        }
    }

    @Override
	public String toString()
    {
        return "STRUCTURE";
    }
}
