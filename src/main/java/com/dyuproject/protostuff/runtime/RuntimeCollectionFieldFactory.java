package com.dyuproject.protostuff.runtime;

import com.dyuproject.protostuff.CollectionSchema;
import com.dyuproject.protostuff.GraphInput;
import com.dyuproject.protostuff.Input;
import com.dyuproject.protostuff.Output;
import com.dyuproject.protostuff.Pipe;
import com.dyuproject.protostuff.Schema;
import com.dyuproject.protostuff.WireFormat;

import java.io.IOException;
import java.lang.reflect.Field;
import java.util.Collection;
import java.util.EnumSet;

/**
 * A runtime collection factory.
 *
 */
final class RuntimeCollectionFieldFactory
{
    
    static final DerivativeSchema POLYMORPHIC_COLLECTION_VALUE_SCHEMA = 
            new DerivativeSchema()
    {
        
        protected void doMergeFrom(Input input, Schema<Object> derivedSchema, 
                Object owner) throws IOException
        {
            final Object value = derivedSchema.newMessage();
            ((Collection<Object>)owner).add(value);

            if(input instanceof GraphInput)
                ((GraphInput)input).updateLast(value, owner);

            derivedSchema.mergeFrom(input, value);
        }
        
    };
    
    static final ObjectSchema OBJECT_COLLECTION_VALUE_SCHEMA = 
            new ObjectSchema()
    {
        protected void setValue(Object value, Object owner)
        {
            ((Collection<Object>)owner).add(value);
        }
    };
    
    /**
     * The standard {@link java.util.Collection} factory.
     */
    private static final RuntimeFieldFactory<Collection<?>> COLLECTION = new RuntimeFieldFactory<Collection<?>>(25)
    {
        
        @SuppressWarnings("unchecked")
        public <T> MappedSchema.Field<T> create(final int number, final String name, 
                final Field f)
        {
            if(EnumSet.class.isAssignableFrom(f.getType()))
            {
                final Class<Object> enumType = (Class<Object>)getGenericType(
                        f, 0, false);
                return enumType == null ? 
                        OBJECT.create(number, name, f) : 
                        createCollectionEnumV(number, name, f, 
                                        EnumIO.get(enumType).getEnumSetFactory(), 
                                        enumType);
            }

            final CollectionSchema.MessageFactory messageFactory = 
                    CollectionSchema.MessageFactories.getFactory(
                            (Class<? extends Collection<?>>)f.getType());
            if(messageFactory == null)
                throw new RuntimeException("Not a standard jdk collection: "+
                        f.getType());

            final Class<Object> componentType = (Class<Object>)getGenericType(
                            f, 0, true);

            if(componentType == null)            
                return createCollectionObjectV(number, name, f, messageFactory);
            
            if(componentType.isEnum())
                return createCollectionEnumV(number, name, f, messageFactory, 
                        componentType);
            
            final RuntimeFieldFactory<Object> inline = getInline(componentType);
            if(inline != null)
                return createCollectionInlineV(number, name, f, messageFactory, 
                        inline);

            if(isComplexComponentType(componentType))
                return createCollectionObjectV(number, name, f, messageFactory);

            if(POJO != pojo(componentType) && 
                    !RuntimeSchema.isRegistered(componentType))
                return createCollectionPolymorphicV(number, name, f, 
                        messageFactory, componentType);
            
            return createCollectionPojoV(number, name, f, 
                    messageFactory, componentType);
        }
        
        // common
        
        protected void transfer(Pipe pipe, Input input, Output output, int number, 
                boolean repeated) throws IOException
        {
            throw new UnsupportedOperationException();
        }

        // runtime
        
        protected Collection<?> readFrom(Input input) throws IOException
        {
            throw new UnsupportedOperationException();
        }

        protected void writeTo(Output output, int number, 
                Collection<?> value, boolean repeated) throws IOException
        {
            throw new UnsupportedOperationException();
        }

        protected WireFormat.FieldType getFieldType()
        {
            throw new UnsupportedOperationException();
        }

        protected Class<?> typeClass()
        {
            throw new UnsupportedOperationException();
        }
        
    };

    private RuntimeCollectionFieldFactory() {}

    /**
     * Returns the standard {@link java.util.Collection} factory.
     */
    static RuntimeFieldFactory<Collection<?>> getFactory()
    {
        return COLLECTION;
    }
    
    
    /**
     * This is basically a collection field containing inline values.
     */
    private static <T> MappedSchema.Field<T> createCollectionInlineV(final int number, 
            final String name, final Field f,
            final CollectionSchema.MessageFactory messageFactory,
            final RuntimeFieldFactory<Object> inline)
    {
        return new RuntimeCollectionField<T, Object>(inline.getFieldType(), 
                number, name, messageFactory, f)
        {
            protected void addValueFrom(Input input, 
                    Collection<Object> collection) throws IOException
            {
                collection.add(inline.readFrom(input));
            }

            protected void writeValueTo(Output output, int fieldNumber, 
                    Object value, boolean repeated) throws IOException
            {
                inline.writeTo(output, fieldNumber, value, repeated);
            }

            protected void transferValue(Pipe pipe, Input input, Output output, 
                    int number, boolean repeated) throws IOException
            {
                inline.transfer(pipe, input, output, number, repeated);
            }
        };
    }
    
    /**
     * This is basically a collection field containing enum values.
     */
    private static <T> MappedSchema.Field<T> createCollectionEnumV(final int number, 
            final String name, final Field f,
            final CollectionSchema.MessageFactory messageFactory,
            final Class<Object> componentType)
    {
        final EnumIO<?> eio = EnumIO.get(componentType); 
        
        return new RuntimeCollectionField<T, Enum<?>>(
                WireFormat.FieldType.ENUM, number, name, messageFactory, f)
        {
            protected void addValueFrom(Input input, 
                    Collection<Enum<?>> collection) throws IOException
            {
                collection.add(eio.readFrom(input));
            }

            protected void writeValueTo(Output output, int fieldNumber, 
                    Enum<?> value, boolean repeated) throws IOException
            {
                EnumIO.writeTo(output, fieldNumber, repeated, value);
            }

            protected void transferValue(Pipe pipe, Input input, Output output, 
                    int number, boolean repeated) throws IOException
            {
                EnumIO.transfer(pipe, input, output, number, repeated);
            }
        };
    }
    
    /**
     * This is basically a collection field containing pojo values as messages.
     */
    private static <T> MappedSchema.Field<T> createCollectionPojoV(final int number, 
            final String name, final Field f,
            final CollectionSchema.MessageFactory messageFactory,
            final Class<Object> componentType)
    {
        final RuntimeSchema.HasSchema<Object> schemaV = 
                RuntimeSchema.getSchemaWrapper(componentType);
        
        return new RuntimeCollectionField<T, Object>(
                WireFormat.FieldType.MESSAGE, number, name, messageFactory, f)
        {
            protected void addValueFrom(Input input, 
                    Collection<Object> collection) throws IOException
            {
                collection.add(input.mergeObject(null, schemaV.getSchema()));
            }

            protected void writeValueTo(Output output, int fieldNumber, 
                    Object value, boolean repeated) throws IOException
            {
                output.writeObject(fieldNumber, value, schemaV.getSchema(), 
                        repeated);
            }

            protected void transferValue(Pipe pipe, Input input, Output output, 
                    int number, boolean repeated) throws IOException
            {
                output.writeObject(number, pipe, schemaV.getPipeSchema(), 
                        repeated);
            }
        };
    }
    
    /**
     * This is basically a collection field containing polymorphic pojo values 
     * as messages.
     */
    private static <T> MappedSchema.Field<T> createCollectionPolymorphicV(final int number, 
            final String name, final Field f,
            final CollectionSchema.MessageFactory messageFactory,
            final Class<Object> componentType)
    {
        
        return new RuntimeCollectionField<T, Object>(
                WireFormat.FieldType.MESSAGE, number, name, messageFactory, f)
        {
            // the value schema adds the value to the collection itself
            protected void addValueFrom(Input input, 
                    Collection<Object> collection) throws IOException
            {
                input.mergeObject(collection, 
                        POLYMORPHIC_COLLECTION_VALUE_SCHEMA);
            }

            protected void writeValueTo(Output output, int fieldNumber, 
                    Object value, boolean repeated) throws IOException
            {
                output.writeObject(fieldNumber, value, 
                        POLYMORPHIC_COLLECTION_VALUE_SCHEMA, repeated);
            }

            protected void transferValue(Pipe pipe, Input input, Output output, 
                    int number, boolean repeated) throws IOException
            {
                output.writeObject(number, pipe, 
                        RuntimePipeSchema.POLYMORPHIC_COLLECTION_VALUE_PIPE_SCHEMA, 
                        repeated);
            }
        };
    }
    
    /**
     * This is basically a collection field containing dynamic object values 
     * as messages.
     */
    private static <T> MappedSchema.Field<T> createCollectionObjectV(final int number, 
            final String name, final Field f,
            final CollectionSchema.MessageFactory messageFactory)
    {
        
        return new RuntimeCollectionField<T, Object>(
                WireFormat.FieldType.MESSAGE, number, name, messageFactory, f)
        {
            // the value schema adds the value to the collection itself
            protected void addValueFrom(Input input, 
                    Collection<Object> collection) throws IOException
            {
                input.mergeObject(collection, OBJECT_COLLECTION_VALUE_SCHEMA);
            }

            protected void writeValueTo(Output output, int fieldNumber, 
                    Object value, boolean repeated) throws IOException
            {
                output.writeObject(fieldNumber, value, 
                        OBJECT_COLLECTION_VALUE_SCHEMA, repeated);
            }

            protected void transferValue(Pipe pipe, Input input, Output output, 
                    int number, boolean repeated) throws IOException
            {
                output.writeObject(number, pipe, 
                        RuntimePipeSchema.OBJECT_COLLECTION_VALUE_PIPE_SCHEMA, 
                        repeated);
            }
        };
    }

}
