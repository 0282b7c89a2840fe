/**
 * Builds a straight line between two points as a flat array of x, y pairs, one pair per unit step
 * along the longer axis. The other coordinate is interpolated with integer fixed-point arithmetic.
 * The first pair is always the start point and the last is always the end point; equal points give
 * a single pair.
 */
public final class LinePathBuilder {
    public static short[] pathX;
    public static ShortRect[] nodes;
    public static short[] pathY;
    public static short[] tempPath;

    /**
     * Each loop run appends one pair whose major-axis coordinate is one unit closer to the end,
     * and the loop stops once the last pair reaches it. A second pass fills in the minor
     * coordinates. Example: (0,0) to (3,1) gives x values 0, 1, 2, 3 and a slope of 100/3 = 33.
     * The y values come out as 0, 33/100 = 0 and 66/100 = 0, and the last is forced to 1, so the
     * result is {0,0, 1,0, 2,0, 3,1}.
     */
    public static short[] buildLine(int x1, int y1, int x2, int y2, int step) {
        if (x1 == x2 && y1 == y2) {
            return new short[]{(short) x1, (short) y1};
        }
        short[] path = null;
        // Ties go to the x-major branch, so a 45 degree line steps in x. Because equal points
        // already returned above, x2 - x1 is never 0 here, and y2 - y1 is never 0 in the y-major
        // branch.
        if (Math.abs(x2 - x1) >= Math.abs(y2 - y1)) {
            short currentX = 0;
            while (true) {
                if (path == null) {
                    path = new short[2];
                    path[0] = (short) x1;
                    path[1] = (short) y1;
                    if (x2 >= x1) {
                        currentX = (short) (x1 + 1);
                    } else {
                        currentX = (short) (x1 - 1);
                    }
                    continue;
                } else if (x2 >= x1) {
                    if (path[path.length - 2] >= x2) {
                        break;
                    }
                    path = Tools.extendPairs(path, 2);
                    if (currentX <= x2) {
                        path[path.length - 2] = currentX;
                    } else {
                        path[path.length - 2] = (short) x2;
                    }
                } else {
                    if (path[path.length - 2] <= x2) {
                        break;
                    }
                    path = Tools.extendPairs(path, 2);
                    if (currentX >= x2) {
                        path[path.length - 2] = currentX;
                    } else {
                        path[path.length - 2] = (short) x2;
                    }
                }
                if (x2 >= x1) {
                    currentX = (short) (currentX + 1);
                } else {
                    currentX = (short) (currentX - 1);
                }
            }
            // The slope is scaled by 100 and truncated toward zero, so intermediate values can
            // drift from the exact line on long lines. The last pair is overwritten with the exact
            // end point.
            int slope = ((y2 - y1) * 100) / (x2 - x1);
            for (int i = 2; i < path.length; i += 2) {
                int value = (((path[i] - x1) * slope) / 100) + y1;
                int i2 = i + 1;
                path[i2] = (short) value;
                if (i == path.length - 2) {
                    path[i2] = (short) y2;
                }
            }
            return path;
        }
        // Uses the same stepping along y when the vertical distance is larger: the loop advances
        // the y of each new pair and the pass below computes x.
        short currentY = 0;
        while (true) {
            if (path == null) {
                path = new short[2];
                path[0] = (short) x1;
                path[1] = (short) y1;
                if (y2 >= y1) {
                    currentY = (short) (y1 + 1);
                } else {
                    currentY = (short) (y1 - 1);
                }
                continue;
            } else if (y2 >= y1) {
                if (path[path.length - 1] >= y2) {
                    break;
                }
                path = Tools.extendPairs(path, 2);
                if (currentY <= y2) {
                    path[path.length - 1] = currentY;
                } else {
                    path[path.length - 1] = (short) y2;
                }
            } else {
                if (path[path.length - 1] <= y2) {
                    break;
                }
                path = Tools.extendPairs(path, 2);
                if (currentY >= y2) {
                    path[path.length - 1] = currentY;
                } else {
                    path[path.length - 1] = (short) y2;
                }
            }
            if (y2 >= y1) {
                currentY = (short) (currentY + 1);
            } else {
                currentY = (short) (currentY - 1);
            }
        }
        int slope = ((x2 - x1) * 100) / (y2 - y1);
        for (int i = 2; i < path.length; i += 2) {
            int value = (((path[i + 1] - y1) * slope) / 100) + x1;
            path[i] = (short) value;
            if (i == path.length - 2) {
                path[i] = (short) x2;
            }
        }
        return path;
    }
}
