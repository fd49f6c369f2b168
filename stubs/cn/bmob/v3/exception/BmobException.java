package cn.bmob.v3.exception;

/**
 * Stand-in for the Bmob SDK and its cloud: the error a backend call answers with.
 */
public class BmobException extends Exception {

    private int errorCode;

    public BmobException(String message) {
        super(message);
    }

    public BmobException(int errorCode, String message) {
        super(message);
        this.errorCode = errorCode;
    }

    public int getErrorCode() {
        return errorCode;
    }
}
