/*
 * Runtime-retained qualifier: an injection point marked @Local matches only a binding also marked
 * @Local.
 */
package com.by.fourthreethree.data;

import java.lang.annotation.Documented;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

import javax.inject.Qualifier;

@Documented
@Retention(RetentionPolicy.RUNTIME)
@Qualifier
public @interface Local {
}
