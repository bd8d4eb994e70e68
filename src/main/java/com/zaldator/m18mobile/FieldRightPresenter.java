/*
 * Gives lists the resolver's field rights through FieldRightProvider; a field without a right
 * comes back NORMAL.
 */
package com.zaldator.m18mobile;

import com.zaldator.m18base.model.FieldRight;

/** The field rights of a screen, one per activity: set by its presenter, read by its lists. */
public class FieldRightPresenter extends FieldRightResolver implements FieldRightProvider {
    @Override
    public FieldRight getRight(String table, String field) {
        return getFieldRight(table, field);
    }
}
