public final class TileFrame {
	public short id; // 分页编号(从1开始)
	public byte bankId; // 所在图片集编号(从1开始)
	public short srcX, srcY, srcW, srcH; // 图片上的区域
	public byte xFlip, yFlip; // 翻转标记
}
