/*
 * Gives static access to the cached account's id and login code, the configured server address and
 * a module node's code, plus a unit-ratio conversion; the single instance holds no state.
 */
package com.zaldator.m18mobile;

import com.zaldator.m18base.model.ModuleNode;
import com.zaldator.m18core.bean.Account;

/** The signed-in user and the trading modules' codes, as the ERP screens need them. */
public class EntityModule {
  private static final EntityModule INSTANCE = new EntityModule();

  public static EntityModule getInstance() {
    return INSTANCE;
  }

  public static long getUserId() {
    return AppCache.INSTANCE.getAccount().getUid();
  }

  public static String getUserName() {
    Account account = AppCache.INSTANCE.getAccount();
    return account.getLoginCode();
  }

  /** The server's address, where the remark images are fetched from. */
  public static String getServerUrl() {
    return AppConfig.getInstance().getServerUrl();
  }

  /** The module's code on the server. */
  public static String getCode(ModuleNode node) {
    return node.getCode();
  }

  /** A quantity in another unit: 3 boxes of ratio 12/1 are 36. */
  public static double applyRatio(double qty, double ratioN, double ratioD) {
    // A ratioD of 0 returns the quantity unchanged instead of dividing by zero; 24 pieces at ratio
    // 1/12 give 2.
    return ratioD == 0 ? qty : qty * ratioN / ratioD;
  }
}
