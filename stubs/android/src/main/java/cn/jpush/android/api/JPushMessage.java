// Stand-in for the JPush SDK's cn.jpush.android.api.JPushMessage (not served here): the result of
// an alias operation, which only the push service fills.
package cn.jpush.android.api;

public class JPushMessage {

    private int sequence;
    private String alias;
    private int errorCode;

    public int getSequence() {
        return sequence;
    }

    public String getAlias() {
        return alias;
    }

    public int getErrorCode() {
        return errorCode;
    }
}
