/*
 * Holds one TMSRuleBean, set at construction and exposed both as a public field and through
 * getRule.
 */
package com.zaldator.m18mobile;

import com.zaldator.m18erptrdg.bean.TMSRuleBean;

public class TmsRuleHolder {
  public TMSRuleBean rule;

  public TmsRuleHolder(TMSRuleBean rule) {
    this.rule = rule;
  }

  public TMSRuleBean getRule() {
    return rule;
  }
}
