/*
 * Serializes objects to protostuff bytes or files and reads them back into new instances of a
 * given class. The two writing methods share one LinkedBuffer held through a soft reference, so
 * the garbage collector may reclaim it under memory pressure. Both take the class lock before
 * touching that buffer, so only one serialization uses it at a time. The readers need no buffer
 * and take no lock.
 */
package com.share.shuxin.utils;

import com.dyuproject.protostuff.LinkedBuffer;
import com.dyuproject.protostuff.ProtostuffIOUtil;
import com.dyuproject.protostuff.Schema;
import com.dyuproject.protostuff.runtime.RuntimeSchema;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.lang.ref.SoftReference;

public class Serialize {
	/**
	 * Null until the first write, and null again once the collector clears it; the next write then
	 * allocates a fresh 32000-byte buffer.
	 */
	private static SoftReference<LinkedBuffer> bufferRef = null;

	public static <T> byte[] toByteArray(T obj) {
		synchronized (Serialize.class) {
			LinkedBuffer buffer = null;
			if (null == bufferRef || null == (buffer = bufferRef.get())) {
				buffer = LinkedBuffer.allocate(32000);
				bufferRef = new SoftReference<LinkedBuffer>(buffer);
			} else {
				// A reused buffer still holds the previous write's data, so it is cleared before
				// the next serialization.
				buffer.clear();
			}
			Schema<T> schema = (Schema<T>) RuntimeSchema.getSchema(obj
					.getClass());
			return ProtostuffIOUtil.toByteArray(obj, schema, buffer);
		}
	}

	/**
	 * 将对象序列化写入文件，已存在的文件会先被删除
	 */
	public static <T> int writeTo(File file, T obj) throws Exception {
		if (file.exists()) {
			file.delete();
		}
		// The stream is opened outside the lock, so opening the file does not hold up other
		// serializations.
		FileOutputStream os = new FileOutputStream(file);
		synchronized (Serialize.class) {
			LinkedBuffer buffer = null;
			if (null == bufferRef || null == (buffer = bufferRef.get())) {
				buffer = LinkedBuffer.allocate(32000);
				bufferRef = new SoftReference<LinkedBuffer>(buffer);
			} else {
				buffer.clear();
			}
			Schema<T> schema = (Schema<T>) RuntimeSchema.getSchema(obj
					.getClass());
			// Returns the number of bytes written; the stream is closed afterwards.
			try {
				return ProtostuffIOUtil.writeTo(os, obj, schema, buffer);
			} finally {
				os.close();
			}
		}
	}

	/**
	 * clazz needs an accessible no-argument constructor. Fields absent from data keep the values
	 * that constructor gave them.
	 */
	public static Object toObject(byte[] data, Class<?> clazz) throws Exception {
		Object obj = clazz.newInstance();
		Schema schema = RuntimeSchema.getSchema(obj.getClass());
		ProtostuffIOUtil.mergeFrom(data, obj, schema);
		return obj;
	}

	/**
	 * 从文件读取数据并反序列化为指定类的对象
	 */
	public static Object toObject(File data, Class<?> clazz) throws Exception {
		Object obj = clazz.newInstance();
		Schema schema = RuntimeSchema.getSchema(obj.getClass());
		FileInputStream is = new FileInputStream(data);
		try {
			ProtostuffIOUtil.mergeFrom(is, obj, schema);
		} finally {
			is.close();
		}
		return obj;
	}

}
