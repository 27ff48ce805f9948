/*
 * Prints every field declared directly on the object's class as name and value to standard output;
 * a null object throws at getClass, and any field whose read throws is skipped without output.
 */
package com.by.fourthreethree.helpers;

import java.lang.reflect.Field;

public class DebuggingHelper {
    public static void printObject(Object object) {
        Class<?> objectClass = object.getClass();
        for (Field field : objectClass.getDeclaredFields())
        {
            String fieldName = field.getName();
            try {
                Object fieldValue = field.get(object);
                System.out.printf("Field name: %s, Field value: %s%n", fieldName, fieldValue);
            } catch (Throwable ignore) {
            }
        }
    }
}
