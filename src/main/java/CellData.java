public final class CellData {
	public short x, y, w, h; // 区域(像素)
	public byte kind; // 1=阻挡块 2=单向平台
}
