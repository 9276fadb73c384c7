/*
 * Wraps a RunData to get the logged-in user or log a user in. checkUser returns the user already
 * held by RunData, and loginUser authenticates through I3User and stores a successful user back
 * into RunData. Both return null on failure after logging the reason.
 */
package jp.ac.gardavan.astro.ui;

import jp.co.welrono.i3.auth.I3User;
import jp.co.welrono.i3.auth.User;
import jp.co.welrono.i3.exception.I3Exception;
import jp.co.welrono.i3.exception.InvalidPasswordException;
import jp.co.welrono.i3.exception.NoSuchUserException;
import jp.co.welrono.i3.ui.RunData;

import org.apache.log4j.Category;

public class UserManager {
    static Category log =
        Category.getInstance(UserManager.class.getName()); 

    private RunData data = null;
    private User user = null;
    public UserManager(RunData data) {
        this.data = data;
    }
    
    //セッション中のユーザを取得する
    public User checkUser() {
        user = data.getUser();
        if( user == null ){
          log.error("sessionが切れています。");
        }
        return user;
    }

    //ユーザが既登録かどうかをチェックして、OKならセッションをセットする。
    public User loginUser(String userId,String password) {
        // Reset so every failure path, including the caught exceptions, returns null.
        user = null;
        try {
            user = I3User.getUser(userId, password);
            if (user != null) {
                // Storing the user in RunData is what later makes checkUser find it.
                data.setUser(user);
            } else {
                log.error("認証に失敗しました。");
            }
        } catch (NoSuchUserException e) {
            log.error("登録ユーザではありません。");
        } catch (InvalidPasswordException e) {
            log.error("パスワードが誤っています。");
        }catch (I3Exception e) {
            log.error("管理者に相談してください。");
        }
        return user;
    }
}
