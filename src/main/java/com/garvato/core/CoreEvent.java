package com.garvato.core;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 定义了client的callback
 */
@Documented
@Target({ElementType.METHOD})
@Retention(RetentionPolicy.RUNTIME)
public @interface CoreEvent {
    // Retained at runtime so this client type can be read reflectively from annotated methods.
    // Callers name it under any one of these elements; CoreManager reads whichever is set.
    Class<?> clientClass() default ICoreClient.class;
    Class<?> coreClientClass() default ICoreClient.class;
    Class<?> library() default ICoreClient.class;
    Class<?> client() default ICoreClient.class;
    Class<?> value() default ICoreClient.class;
    Class<?> aIv() default ICoreClient.class;
}
