/* Stand-in for JPush's CmdMessage (JPush is not served here): a command's result, only logged. */
package cn.jpush.android.api;

/**
 * Empty here; JPush's carries the command, error code and message.
 */
public class CmdMessage {
}
