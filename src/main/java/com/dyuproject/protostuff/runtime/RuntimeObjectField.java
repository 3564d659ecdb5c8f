/*
 * Base for runtime fields holding arbitrary objects: each field owns an ObjectSchema whose
 * setValue hook forwards to the field's own abstract setValue, so subclasses decide how a value is
 * stored into its owner.
 */
package com.dyuproject.protostuff.runtime;

import com.dyuproject.protostuff.WireFormat;

/**
 * A object field for runtime messages.
 */
abstract class RuntimeObjectField<T> extends MappedSchema.Field<T>
{
    public final ObjectSchema schema = new ObjectSchema()
    {
        protected void setValue(Object value, Object owner)
        {
            RuntimeObjectField.this.setValue(value, owner);
        }
    };
    
    public RuntimeObjectField(WireFormat.FieldType type, int number, String name, 
            boolean repeated)
    {
        super(type, number, name, repeated);
    }
    
    protected abstract void setValue(Object value, Object owner);
}
