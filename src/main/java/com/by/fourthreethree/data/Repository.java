/*
 * A javax.inject qualifier, kept at runtime, that tells apart injected bindings of one type.
 */
package com.by.fourthreethree.data;

import java.lang.annotation.Documented;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

import javax.inject.Qualifier;

@Qualifier
@Retention(RetentionPolicy.RUNTIME)
@Documented
public @interface Repository {
}
