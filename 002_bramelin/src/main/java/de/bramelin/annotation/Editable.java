package de.bramelin.annotation;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Can be applied to a field to mark it as editable.
 */
@Documented @Target (ElementType.FIELD) @Retention (RetentionPolicy.RUNTIME)
public @interface Editable
{
}
