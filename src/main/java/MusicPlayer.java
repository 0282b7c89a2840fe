/*
 * Wraps a single MIDI player: load replaces the current tune from a resource, and the other
 * methods act on it only when a player exists. Every player call swallows its exceptions, so a
 * missing or failing audio device leaves the game silent rather than stopping it.
 */
import java.io.InputStream;

import javax.microedition.media.Manager;
import javax.microedition.media.Player;
import javax.microedition.media.control.VolumeControl;

// 背景音乐（MIDI），出错时不响（模拟器可能没有 MIDI 设备）
public final class MusicPlayer {
    private Player player;
    String currentName; // 已载入的曲子

    public final void load(String path) {
        close();
        player = null;
        // The name is recorded before loading, so it is set even when the tune fails to load.
        currentName = path;
        try {
            InputStream is = GameCanvas2.openResource(getClass(), path);
            if (is == null) {
                return;
            }
            player = Manager.createPlayer(is, "audio/midi");
            player.realize();
            // The running game, when there is one, is registered to receive player events.
            if (GameCanvas.instance != null && GameCanvas.instance.game != null) {
                player.addPlayerListener(GameCanvas.instance.game);
            }
        } catch (Exception e) {
            System.out.println("音乐" + path + "不能播放");
            player = null;
        }
    }

    /**
     * Passing -1 repeats the tune indefinitely, as the start screen does.
     */
    public final void setLoopCount(int count) {
        try {
            if (player != null) {
                player.setLoopCount(count);
            }
        } catch (Exception e) {
        }
    }

    // 音量 0..100
    public final void setVolume(int level) {
        try {
            if (player != null) {
                VolumeControl vc = (VolumeControl) player.getControl("VolumeControl");
                if (vc != null) {
                    vc.setLevel(level);
                }
            }
        } catch (Exception e) {
        }
    }

    public final void play() {
        try {
            if (player != null) {
                player.start();
            }
        } catch (Exception e) {
        }
    }

    public final void stop() {
        try {
            if (player != null) {
                player.stop();
            }
        } catch (Exception e) {
        }
    }

    // 释放播放器；notUseMusicClose 的机型只停止
    public final void close() {
        if (player == null) {
            return;
        }
        try {
            // On such devices the player is only stopped and kept, so player and currentName stay
            // set until load replaces them.
            if (Main.notUseMusicClose) {
                player.stop();
                return;
            }
            player.close();
        } catch (Exception e) {
        }
        player = null;
        currentName = null;
    }
}
