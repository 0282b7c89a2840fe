import static org.junit.Assert.*;

import java.util.concurrent.CountDownLatch;

import org.junit.Test;

/** SMS purchase: # opens it in play, the menu opens it too; groups and back; a purchase fails in the emulator and succeeds over a test's own sms connection. */
public class SmsServiceTest extends ServiceTestCase {
    @Test
    public void browseBackAndBuy() {
        startNewGame();
        openSms();
        assertEquals("金币礼包,装备服务,大金币礼包", rows());
        chooseRow("装备服务");
        assertEquals("装备强化,小金币包", rows());
        chooseRow("装备强化");
        assertEquals("主武器强化,防具强化", rows());
        press(SOFT_RIGHT);
        assertEquals("装备强化,小金币包", rows());
        press(SOFT_RIGHT);
        assertEquals("金币礼包,装备服务,大金币礼包", rows());
        press(SOFT_RIGHT);
        assertEquals("back in play", 0, game().subState);

        openServiceFromMenu("发短信购买");
        assertArrayEquals(new String[] { "发短信购买", "用乐币购买" }, (String[]) get(menu(), "serviceOptions"));
        // When the service is opened from the menu, its back key returns to the menu's 特殊服务
        // (subState 4) and drops the panel, not to play.
        waitFor("the SMS service", 5000, () -> game().subState == 5 && panel() != null);
        press(SOFT_RIGHT);
        assertEquals("back in the menu's 特殊服务", 4, game().subState);
        assertNull(panel());
        press(FIRE);
        waitMode(0);

        int money = Game.money;
        chooseRow("金币礼包");
        assertEquals("购买确认", 1, panel().mode);
        press(FIRE); // 是
        // Without accept the stub connection refuses, so the purchase fails and the money stays.
        waitMode(4); // 购买失败: the emulator has no sms:// connection
        assertEquals(money, Game.money);
        press(FIRE);
        assertEquals(0, panel().mode);

        org.microemu.cldc.sms.Connection.accept = true;
        // The latch keeps send() blocked, so the sending state can be observed and a FIRE during
        // it tested.
        org.microemu.cldc.sms.Connection.hold = new CountDownLatch(1);
        // One FIRE picks the still-selected row, and the second answers 是.
        press(FIRE);
        press(FIRE);
        waitFor("短信发送中", 5000, () -> panel().sending);
        press(FIRE); // ignored while sending
        org.microemu.cldc.sms.Connection.hold.countDown();
        waitMode(3); // 购买成功
        assertEquals(money + 5000, Game.money);
        // The stub records the url and the payload text joined by one space.
        assertEquals("sms://10660000 GAME01 1", org.microemu.cldc.sms.Connection.sent.elementAt(0));
        press(FIRE);
        assertEquals(0, panel().mode);
    }
}
