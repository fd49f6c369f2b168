package cn.bmob.v3;

import cn.bmob.v3.exception.BmobException;
import cn.bmob.v3.listener.SaveListener;

/**
 * Stand-in for the Bmob SDK and its cloud: a row of "_User". The signed-in user is kept by the
 * in-process BmobBackend for the life of the process.
 */
public class BmobUser extends BmobObject {

    private String username;
    private transient String password;

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    /** Signs in with the username and password set on this object; done gets the user's row as T. */
    @SuppressWarnings("unchecked")
    public <T> void login(final SaveListener<T> listener) {
        Class<?> type = BmobBackend.typeArgument(listener);
        final Object user = BmobBackend.login(type != null ? type : getClass(), username, password);
        BmobBackend.answer(new Runnable() {
            @Override
            public void run() {
                listener.done((T) user, user == null ? new BmobException(101, "username or password incorrect.") : null);
            }
        });
    }

    /** The signed-in user's row as that class, or null when signed out. */
    public static <T> T getCurrentUser(Class<T> type) {
        return BmobBackend.currentUser(type);
    }

    public static void logOut() {
        BmobBackend.logOut();
    }
}
