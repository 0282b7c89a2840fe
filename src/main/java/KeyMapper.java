/**
 * Translates raw key codes into the game's own codes: seven negative codes, the ten keypad digits
 * and the star and hash keys each map to a fixed result. Debug mode and one device model change
 * the results for star and hash. Digits 2, 4, 5, 6 and 8 give the same results as KEY_CODE_A, C,
 * E, D and B, so those digits act like those keys. Other digits return their own character code
 * and unknown keys return 0.
 */
public final class KeyMapper {
    public static byte KEY_CODE_A = -1;
    public static byte KEY_CODE_B = -2;
    public static byte KEY_CODE_C = -3;
    public static byte KEY_CODE_D = -4;
    public static byte KEY_CODE_E = -5;
    public static byte KEY_CODE_F = -6;
    public static byte KEY_CODE_G = -7;
    /**
     * There is one row per digit from 0 to 9 holding its character code, and the row index is the
     * digit that mapKeyCode branches on.
     */
    public static byte[][] DIGIT_CODES = {new byte[]{48}, new byte[]{49}, new byte[]{50}, new byte[]{51}, new byte[]{52}, new byte[]{53}, new byte[]{54}, new byte[]{55}, new byte[]{56}, new byte[]{57}};
    public static byte KEY_STAR = 42;
    public static byte KEY_HASH = 35;

    public static int mapKeyCode(int keyCode) {
        if (keyCode == KEY_CODE_A) {
            return 1;
        }
        if (keyCode == KEY_CODE_B) {
            return 6;
        }
        if (keyCode == KEY_CODE_C) {
            return 2;
        }
        if (keyCode == KEY_CODE_D) {
            return 5;
        }
        if (keyCode == KEY_CODE_E) {
            return 8;
        }
        if (keyCode == KEY_CODE_G) {
            return KEY_CODE_G;
        }
        if (keyCode == KEY_CODE_F) {
            return KEY_CODE_F;
        }
        // Outside debug mode, star behaves like KEY_CODE_F.
        if (keyCode == KEY_STAR) {
            if (Main.alowDebug) {
                return 42;
            }
            return KEY_CODE_F;
        }
        if (keyCode != KEY_HASH) {
            for (int i = 0; i < DIGIT_CODES.length; i++) {
                for (int j = 0; j < DIGIT_CODES[i].length; j++) {
                    if (DIGIT_CODES[i][j] == keyCode) {
                        if (i == 0) {
                            return 48;
                        }
                        if (i == 1) {
                            return 49;
                        }
                        if (i == 2) {
                            return 1;
                        }
                        if (i == 3) {
                            return 51;
                        }
                        if (i == 4) {
                            return 2;
                        }
                        if (i == 5) {
                            return 8;
                        }
                        if (i == 6) {
                            return 5;
                        }
                        if (i == 7) {
                            return 55;
                        }
                        if (i == 8) {
                            return 6;
                        }
                        if (i == 9) {
                            return 57;
                        }
                    }
                }
            }
            return 0;
        }
        // Hash returns 35 in debug mode and on any model other than the one checked below, which
        // gets KEY_CODE_G instead.
        if (Main.alowDebug) {
            return 35;
        }
        if (!"W958C".equals(Main.model)) {
            return KEY_HASH;
        }
        return KEY_CODE_G;
    }
}
