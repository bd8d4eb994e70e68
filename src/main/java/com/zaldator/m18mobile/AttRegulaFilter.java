/*
 * A multi-select filter whose field name is passed twice to the base config, with 0L; the regula
 * list is a public field, also set through setRegulas.
 */
package com.zaldator.m18mobile;

import com.zaldator.m18leaveessp.model.AttRegula;

import java.util.List;

/** The lookup of attendance regulas, several at a time; the picked ones come back as a FilterEvent. */
public class AttRegulaFilter extends FilterConfig {
    public static final String FIELD = "attRegula";
    public List<AttRegula> regulas;

    public AttRegulaFilter(String label) {
        super(label, FIELD, FIELD, 0L);
        setMultiSelect(true);
    }

    public void setRegulas(List<AttRegula> regulas) {
        this.regulas = regulas;
    }
}
