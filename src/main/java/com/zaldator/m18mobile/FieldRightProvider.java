/*
 * FieldRightPresenter answers with NORMAL for a field without a right.
 */
package com.zaldator.m18mobile;

import com.zaldator.m18base.model.FieldRight;

/** The right of a table's field for the lists that show it. */
public interface FieldRightProvider {
    FieldRight getRight(String table, String field);
}
