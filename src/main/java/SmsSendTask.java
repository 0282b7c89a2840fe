/*
 * Sends the purchase or revive text message on a background thread and applies the result to the
 * special service screen and the game state. The constructor marks the screen as sending, and run
 * clears that flag only after the outcome is applied. A purchase sends the selected row's id and,
 * on success, grants that row's reward before switching to mode 3; a revive sends 0 and restores
 * the player only when sending succeeded.
 */
import java.io.IOException;

import javax.microedition.io.Connector;
import javax.wireless.messaging.MessageConnection;
import javax.wireless.messaging.TextMessage;

/**
 * 特殊服务的短信购买（SpecialServiceScreen 模式 1/2 购买，5/6 死亡复活）。
 * 通过无线消息 API 向 Config.userName（m.ps smsPhoneNum）发一条短信，
 * 内容 = Config.optionLabels[0]（m.ps smsCommand 的第一项）+ " " + 服务 id（复活为 0）。
 * 没有 sms:// 连接（模拟器）时 Connector.open 抛异常，购买失败。
 *
 * 成功时所得（/sys/smsItem.ps menu: 行 id,上级,名称,类型,值）：
 *   类型 1：金钱 +值；类型 2：装备栏 值（1 主武器 2 副武器 3 防具 4 首饰）中的装备升一级（补足经验）。
 *   复活：生命回满，并得 REVIVE_POTIONS 个 item.txt 中第一个回复生命的道具。
 * 失败时：购买进入模式 4（购买失败）；复活则像"否"一样关闭界面，游戏照常走向结束。
 */
public final class SmsSendTask implements Runnable {
    private static final int REVIVE_POTIONS = 3;

    private SpecialServiceScreen screen;

    public SmsSendTask(SpecialServiceScreen screen) {
        this.screen = screen;
        screen.sending = true;
    }

    public void run() {
        boolean revive = screen.mode == 5 || screen.mode == 6;
        // The row is read before sending, so the reward granted matches the id that was sent.
        String[] row = revive ? null : screen.visibleItems[screen.selectedIndex];
        boolean sent = false;
        MessageConnection conn = null;
        try {
            conn = (MessageConnection) Connector.open("sms://" + Config.userName);
            TextMessage msg = (TextMessage) conn.newMessage(MessageConnection.TEXT_MESSAGE);
            msg.setPayloadText(Config.optionLabels[0] + " " + (revive ? "0" : row[0]));
            conn.send(msg);
            sent = true;
        } catch (Exception e) {
            System.out.println("\u77ed\u4fe1\u53d1\u9001\u5931\u8d25:" + e);
        }
        // The connection is closed whether or not sending succeeded.
        if (conn != null) {
            try {
                conn.close();
            } catch (IOException e) {
            }
        }
        if (revive) {
            if (sent) {
                revive();
            }
            // Both outcomes of a revive close the service panel by resetting the game's substate
            // and dialog panel.
            GameCanvas.instance.game.subState = 0;
            GameCanvas.instance.game.dialogPanel = null;
        } else if (sent) {
            grant(row);
            screen.mode = 3;
        } else {
            screen.mode = 4;
        }
        screen.sending = false;
    }

    private static void grant(String[] row) {
        byte type = Byte.parseByte(row[3]);
        int value = Integer.parseInt(row[4]);
        if (type == 1) {
            Game.money += value;
        } else if (type == 2) {
            EquipInstance e = Game.equipmentSlots[value - 1];
            // Adding exactly the missing experience lands on the threshold, so wear levels up
            // once: at exp 30 of 52, it adds 22.
            e.wear(e.expToNext - e.exp); // 按装备自己的升级规则升一级
        }
    }

    private static void revive() {
        Game.player.stats[3] = Game.player.stats[4];
        Game.player.state = 0;
        for (int i = 0; ItemTable.itemEffects != null && i < ItemTable.itemEffects.length; i++) {
            // The first item whose effect value is positive is added REVIVE_POTIONS times, using
            // its index plus one as the item id.
            if (ItemTable.itemEffects[i] != null && ItemTable.itemEffects[i][0] > 0) {
                for (int n = 0; n < REVIVE_POTIONS; n++) {
                    Game.addItem(i + 1);
                }
                return;
            }
        }
    }
}
