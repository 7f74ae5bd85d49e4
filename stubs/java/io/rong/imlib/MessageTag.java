// Stand-in for the IM SDK: names a message content type; registered types are decoded by this value.
package io.rong.imlib;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface MessageTag {
    /** Not stored, only delivered. */
    int NONE = 0;
    int ISPERSISTED = 1;

    String value();

    int flag() default ISPERSISTED;
}
