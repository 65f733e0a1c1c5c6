/*
 * Deep copies an object by writing it to a byte array with Java serialization and reading it back.
 */
package com.mm.logic.utility;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

/** 深拷贝(对象须可序列化) */
public class CloneUtils {

    @SuppressWarnings("unchecked")
    public static <T> T clone(T obj) {
        if (obj == null) {
            return null;
        }
        try {
            ByteArrayOutputStream bout = new ByteArrayOutputStream();
            ObjectOutputStream out = new ObjectOutputStream(bout);
            out.writeObject(obj);
            out.close();
            ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(bout.toByteArray()));
            T copy = (T) in.readObject();
            in.close();
            return copy;
        } catch (Exception e) {
            // Any failure, such as a member that is not Serializable, is printed and gives null,
            // the same result as a null input.
            e.printStackTrace();
            return null;
        }
    }
}
