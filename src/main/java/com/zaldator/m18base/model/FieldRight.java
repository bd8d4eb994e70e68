/*
 * Field access levels; MyClaimFragment hides HIDDEN fields and enables only NORMAL ones.
 */
package com.zaldator.m18base.model;

/** What the user may do with a field: edit it, only read it, see it masked, or not see it. */
public enum FieldRight {
    NORMAL, READ_ONLY, CENSORED, HIDDEN
}
