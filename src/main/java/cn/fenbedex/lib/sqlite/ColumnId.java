/*
 * Marks an entity's public field with a numeric id, so a query can name its column by number.
 */
package cn.fenbedex.lib.sqlite;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/** Gives an entity's field an id by which WaSqliteEntityNew.getColumn finds its column. */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface ColumnId {
    int id();
}
