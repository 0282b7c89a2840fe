/*
 * Drives the coin registration and login forms through their input warnings and server errors in
 * one sequence. Registration first fails with an empty name, a short name, a short password and
 * mismatched passwords, then succeeds. Login then rejects an empty password and a wrong one. Last,
 * the server is stopped, and the login shows the connection-failure text.
 */
import static org.junit.Assert.*;

import org.junit.Test;

/** 乐币 forms: the warnings for empty and short fields and 两次密码不同; a wrong password; the stand-in stopped -> 连接失败. */
public class CoinErrorsTest extends ServiceTestCase {
    @Test
    public void warningsWrongPasswordAndNoServer() throws Exception {
        startNewGame();
        startCoinServer();
        openCoinRegistration();
        // Confirming the empty form shows that the name is checked first.
        command("confirmCommand");
        waitWarning("用户名不能为空");
        type("nameField", "ab");
        type("passwordField", "secret7");
        type("confirmPasswordField", "secret7");
        command("confirmCommand");
        waitWarning("请输入3~14位用户名");
        type("nameField", "hero7");
        type("passwordField", "12345");
        command("confirmCommand");
        waitWarning("请输入6~20位密码");
        type("passwordField", "secret8");
        command("confirmCommand");
        waitWarning("两次密码不同");
        type("passwordField", "secret7");
        command("confirmCommand");
        waitForm("注册成功");
        command("backCommand");
        waitFor("登陆/注册 again", 5000, () -> current() == GameCanvas.instance && coin().paintState == 1);

        press(UP);
        press(FIRE); // 登陆
        waitForm("用户登陆");
        // The login form keeps the password from registration, so it is cleared to trigger the
        // empty-password warning.
        type("passwordField", "");
        command("confirmCommand");
        waitWarning("密码不能为空");
        type("passwordField", "wrong77");
        command("confirmCommand");
        // A wrong password reaches the same failure form as a lost connection; only the text
        // differs.
        waitForm("连接失败");
        assertEquals("用户名或密码错误请返回重请尝试", formText());
        command("backCommand");
        waitFor("登陆/注册 again", 5000, () -> current() == GameCanvas.instance && coin().paintState == 1);
        assertEquals(6, game().subState);

        // Press FIRE without UP, because the cursor is still on 登陆 after the first login.
        stopCoinServer();
        press(FIRE); // 登陆
        waitForm("用户登陆");
        type("passwordField", "secret7");
        command("confirmCommand");
        waitForm("连接失败");
        assertEquals("无法连接服务器请返回重请尝试", formText());
    }
}
