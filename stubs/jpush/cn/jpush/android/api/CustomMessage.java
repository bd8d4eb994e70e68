/* Stand-in for JPush's CustomMessage (JPush is not served here): a pass-through message's text. */
package cn.jpush.android.api;

public class CustomMessage {
  /**
   * Only the text; JPush's also carries title, extras and ids.
   */
  public String message;

  @Override
  public String toString() {
    return "CustomMessage{message='" + message + "'}";
  }
}
