import static org.junit.Assert.*;

import org.junit.Test;

/** 乐币: register with the stand-in, log in by name and by ID, the balance and the service list; a purchase is refused. */
public class CoinServiceTest extends ServiceTestCase {
    @Test
    public void registerLoginBalanceServicesAndARefusedPurchase() throws Exception {
        startNewGame();
        startCoinServer();
        openCoinRegistration();
        type("nameField", "hero7");
        type("passwordField", "secret7");
        type("confirmPasswordField", "secret7");
        command("confirmCommand");
        waitForm("注册成功");
        // The ID comes from the registration reply.
        String id = coin().userId;
        assertTrue(formText(), formText().startsWith("您的用户ID是:" + id + ","));
        command("backCommand");
        waitFor("登陆/注册 again", 5000, () -> current() == GameCanvas.instance && coin().paintState == 1);

        press(FIRE); // 登陆: the form keeps the account just made
        waitForm("用户登陆");
        assertEquals("hero7", ((javax.microedition.lcdui.TextField) get(coin(), "nameField")).getString());
        command("confirmCommand");
        waitForm("最新公告");
        command("confirmCommand");
        waitForm("登陆成功");
        assertEquals("欢迎“hero7”,您的用户ID是:" + id + ",社区等级:1级,是否查看当前乐币？", formText());
        command("confirmCommand");
        waitForm("当前乐币");
        assertEquals("乐币:0,是否查看服务？", formText());
        command("confirmCommand");
        waitFor("the service list", 15000, () -> current() == GameCanvas.instance && coin().paintState == 3);
        assertEquals("金币礼包", coin().shopItems[0][2]);

        // 20 is more than the balance of 0, so the game refuses before any request.
        press(FIRE); // 金币礼包 costs 20
        waitAlert("你的乐币不够");
        press(DOWN);
        // These three presses go through the nested menus down to an item costing 0.
        press(FIRE); // 装备服务 (0 乐币)
        press(FIRE); // 装备强化
        press(FIRE); // 主武器强化
        assertEquals("购买确认", 4, coin().paintState);
        press(FIRE); // 是
        waitFor("the refusal", 10000, () -> coin().paintState == 7);
        press(FIRE);
        assertEquals(3, coin().paintState);
        // Two SOFT_RIGHT presses back out of the nested menus.
        press(SOFT_RIGHT);
        press(SOFT_RIGHT);
        press(DOWN);
        press(DOWN);
        // An item missing from the server's list is refused locally, without a request.
        press(FIRE); // 大金币礼包: not in the stand-in's list
        waitAlert("此服务未开放");
        press(SOFT_RIGHT);
        assertEquals("back in the menu", 4, game().subState);
        assertNull(coin());

        press(FIRE); // 用乐币购买 again
        press(FIRE); // 登陆
        waitForm("用户登陆");
        press(DOWN);
        press(FIRE); // 用户ID登陆
        assertEquals(id, ((javax.microedition.lcdui.TextField) get(coin(), "nameField")).getString());
        // Cleared so that the check below proves the ID login reply filled the name in.
        coin().userName = "";
        command("confirmCommand");
        waitForm("最新公告");
        command("confirmCommand");
        waitForm("登陆成功");
        assertEquals("hero7", coin().userName);
        // the password goes in the request body, never in the address the server logs
        assertTrue(coinLog.toString(), coinLog.size() > 0 && coinLog.stream().allMatch(l -> l.startsWith("POST /coin type=")));
    }
}
