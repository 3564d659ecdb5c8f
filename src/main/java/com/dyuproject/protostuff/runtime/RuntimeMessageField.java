/*
 * Base for runtime pojo fields whose value is a nested message of type P; it keeps the value's
 * class and a HasSchema holder, through which subclasses reach the message's Schema or
 * Pipe.Schema.
 */
package com.dyuproject.protostuff.runtime;

import com.dyuproject.protostuff.Pipe;
import com.dyuproject.protostuff.Schema;
import com.dyuproject.protostuff.WireFormat;

/**
 * A message field for runtime pojos.
 */
abstract class RuntimeMessageField<T, P> extends MappedSchema.Field<T>
{
    public final Class<P> typeClass;
    final RuntimeSchema.HasSchema<P> hasSchema;
    
    public RuntimeMessageField(Class<P> typeClass, 
            RuntimeSchema.HasSchema<P> hasSchema, WireFormat.FieldType type, 
            int number, String name, boolean repeated)
    {
        super(type, number, name, repeated);
        this.typeClass = typeClass;
        this.hasSchema = hasSchema;
    }
    
    /**
     * Asks hasSchema on every call instead of storing a Schema, so the field returns whatever the
     * holder currently supplies.
     */
    public Schema<P> getSchema()
    {
        return hasSchema.getSchema();
    }

    public Pipe.Schema<P> getPipeSchema()
    {
        return hasSchema.getPipeSchema();
    }
}
