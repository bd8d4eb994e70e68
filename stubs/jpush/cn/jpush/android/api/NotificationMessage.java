/* Stand-in for JPush's NotificationMessage (JPush is not served here): a shown notification's extras. */
package cn.jpush.android.api;

public class NotificationMessage {
  /**
   * Only the extras; JPush's also carries title, content and ids.
   */
  public String notificationExtras;

  @Override
  public String toString() {
    return "NotificationMessage{notificationExtras='" + notificationExtras + "'}";
  }
}
