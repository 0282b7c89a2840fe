import static org.junit.Assert.*;

import org.junit.Test;

/** SMS rows that act on equipment: refused without the equipped piece, else the piece levels up; m.ps smsMsg adds a second confirmation page. */
public class SmsRulesTest extends ServiceTestCase {
    @Test
    public void equipmentRowsAndTheSecondConfirmation() {
        startNewGame();
        // Sends succeed from here on, so the weapon row reaches the success mode 3.
        org.microemu.cldc.sms.Connection.accept = true;
        // With the armour slot empty, 防具强化 is refused and the panel goes back to the group list,
        // mode 0.
        Game.equipmentSlots[2] = null; // no armour on
        openSms();
        chooseRow("装备服务");
        chooseRow("装备强化");
        chooseRow("防具强化");
        waitAlert("你没有装备防具");
        assertEquals(0, panel().mode);

        EquipInstance sword = Game.equipmentSlots[0];
        chooseRow("主武器强化");
        press(FIRE);
        waitMode(3);
        assertEquals(2, sword.level);
        press(FIRE);

        // A non-empty smsMsg inserts mode 2 after 购买确认. Backing out of it returns to mode 1, so
        // two FIREs are then needed.
        Config.password = "每条信息费2元"; // m.ps smsMsg
        press(SOFT_RIGHT);
        int money = Game.money;
        chooseRow("小金币包");
        press(FIRE);
        assertEquals("the smsMsg page", 2, panel().mode);
        press(SOFT_RIGHT);
        assertEquals(1, panel().mode);
        press(FIRE);
        press(FIRE);
        waitMode(3);
        assertEquals(money + 1000, Game.money);
    }
}
