/*
 * A Sprite that draws one layer of map cells with MIDP Graphics. The constructor stores cells
 * either as a dense column-by-row grid of frame ids or as a list of (col, row, id) triples, and
 * setCell writes into whichever was chosen. loadImages can cut every frame out of its bank image
 * ahead of time, after which paint uses drawImage; until then paint calls drawRegion on the bank
 * image each time. Ids and bank types are 1-based and resolved through index arrays built on first
 * use. paint skips cells that lie outside the clip rectangle.
 */
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class TileMap extends Sprite {
	private byte tileWidth; // 单个格子宽
	private byte tileHeight; // 单个格子高

	/**
	 * In mode 0 cells[col][row] holds a frame id; in mode 1 cells[n] holds {col, row, id}; id 0
	 * means an empty cell.
	 */
	private byte[][] cells; // 格子数据
	private byte mapCols; // 地图宽(单位=单个格子数)
	private byte mapRows; // 地图高(单位=单个格子数)
	
	private TileFrame[] tileFrames; // 图片分页索引
	public ImageInfo[] imageBanks; // 图片集							
	public Image[] images; // 图片

	/**
	 * Set once loadImages succeeds, or when images already exist; it switches paint to the pre-cut
	 * images.
	 */
	private boolean loaded;

	private short entryCount; // 按行存储时的项数
	/**
	 * Next free triple in mode 1; each setCell call advances it by one.
	 */
	private int entryIndex = 0; // 按行存储时的写入位置
	/**
	 * imageIndexes[id - 1] gives the position in images of frame id.
	 */
	public short[] imageIndexes; // 缓存图片索引，加速绘制时查找

	/**
	 * Reset at the start of each paint and incremented for each drawImage and for each drawRegion
	 * of an oversized frame.
	 */
	private int drawCount;
	
	/**
	 * frameIndexes[id - 1] gives a position in tileFrames and bankIndexes[type - 1] a position in
	 * imageBanks; both are built on first lookup.
	 */
	private short[] frameIndexes; // 缓存图片分页索引，加速绘制时查找
	private short[] bankIndexes; // 缓存图片集索引，加速绘制时查找
	private byte storageMode; // 存储模式：0=按格子，1=按行

	public TileMap(TileFrame[] tileSets, ImageInfo[] imageSets, int cols, int rows, int tileW, int tileH, int entries) {
		this.mapCols = (byte) cols;
		this.mapRows = (byte) rows;						// 地图规格

		this.width = (short) (cols * tileW);
		this.height = (short) (rows * tileH);

		this.tileFrames = tileSets;
		this.imageBanks = imageSets;
		
		this.tileWidth = (byte) tileW;
		this.tileHeight = (byte) tileH;

		entryCount = (short) entries;
		// For a 20x15 map (300 cells), 50 entries need 150 bytes as triples, so sparse storage is
		// used; 120 entries would need 360, so the dense grid is used.
		if(entryCount*3<mapCols*mapRows){ // 每项x,y,值各占1个字节，项数较少时按行存储
			cells = new byte[entryCount][3];
			storageMode = 1;
		}
		else{
			cells = new byte[mapCols][mapRows];
			storageMode = 0;
		}

		loaded = false; // 标识没有载入图片
		entryIndex = 0; // 初始化
	}

	/**
	 * Cuts each frame's source rectangle out of its bank image, flipped per xFlip and yFlip. A GC
	 * and a 200 ms pause run first to free memory. Any exception prints its message and returns
	 * with loaded still false and imageBanks kept, so paint keeps using drawRegion.
	 */
	public final void loadImages() {
		if (images == null) {
			System.gc();
       		try {
	       			Thread.sleep(200);
       		} catch (InterruptedException ie) {
	       			ie.printStackTrace();
       		}
			try {
				images = new Image[tileFrames.length]; // 创建图片索引
				// Sized by the last frame's id, so frame id k lands in slot k - 1.
				imageIndexes = new short[tileFrames[tileFrames.length - 1].id]; // 创建缓存

				for (int i = 0; tileFrames != null && i < tileFrames.length; i++) {
					int srcX = tileFrames[i].srcX;
					int srcY = tileFrames[i].srcY;
					int srcW = tileFrames[i].srcW;
					int srcH = tileFrames[i].srcH;
					int trans = Tools.encodeBits(tileFrames[i].xFlip, tileFrames[i].yFlip);
					ImageInfo imgInfo;

					if (tileFrames[i].bankId <= 0) {
						imgInfo = null;
					}
					else {
						if(bankIndexes==null){
							// Sized by the last bank's type, so bank type t lands in slot t - 1;
							// it is built only once and shared with paint.
							bankIndexes = new short[imageBanks[imageBanks.length-1].type];
							for(int n=0;tileFrames!=null && n<imageBanks.length;n++)
								bankIndexes[imageBanks[n].type-1] = (short) n; // 创建缓存
								imgInfo = imageBanks[bankIndexes[tileFrames[i].bankId - 1]];
						}
						else
							imgInfo = imageBanks[bankIndexes[tileFrames[i].bankId - 1]];
					}

					images[i] = Image.createImage(imgInfo.image, srcX, srcY, srcW, srcH, trans);

					imageIndexes[tileFrames[i].id - 1] = (short) i;
				}
			} catch (Exception e) {
				System.out.println(e.getMessage());
				return;
			}
		}
		loaded = true;
		// After success the banks are dropped so their images can be collected; paint then draws
		// only from images.
		imageBanks = null;
		System.gc();
	}
	
	/**
	 * Ids of 0 or below give -1, which paint treats as nothing to draw.
	 */
	private short imageIndexOf(int id) {
		return id > 0 ? imageIndexes[id - 1] : -1;
	}

	/**
	 * In mode 1 each call appends a triple, so at most the constructor's entry count of calls fit.
	 * The id is stored as a byte and masked back to 0..255 in paint.
	 */
	public final void setCell(byte col, byte row, short id) {
		if(storageMode == 0){
			cells[col][row] = (byte) id;
		}
		else if(storageMode == 1){
		cells[entryIndex][0] = (byte) col;

		cells[entryIndex][1] = (byte) row;

		cells[entryIndex][2] = (byte) id;

		entryIndex++;
		}
	}

	public final void paint(Graphics g) {
		if (!visible) return; // 不可见状态不需要处理
		
		drawCount=0;            
		
		// 获取画布可视端点
		int c=0,ph=0,vw=0,vh=0;
		int maxCol=mapCols;
		int maxRow=mapRows;
		// The clip rectangle is the visible area; it is used below to bound the drawn columns and
		// rows.
		c = (short) g.getClipX(); // 画布偏移
		ph = (short) g.getClipY();
		vw = (short) g.getClipWidth(); // 可视区域宽
		vh = (short) g.getClipHeight(); // 可视区域高

		// 换算为地图端点
		int col=0,row=0;

		// For example, with x = 0, clip x = 40, clip width 100 and 16 px tiles, col = 40 / 16 = 2
		// and maxCol = 140 / 16 + 1 = 9, so columns 2 to 8 qualify.
		if (x < c)
			col = (short) ((c - x) / tileWidth);
		if (y < ph)
			row = (short) ((ph - y) / tileHeight);
		if (x + width > c + vw)
			maxCol = (short) ((c + vw - x) / tileWidth + 1);
		if (y + height > ph + vh)
			maxRow = (short) ((ph + vh - y) / tileHeight + 1);
		
		
		// 遍历地图单元
		if(storageMode == 0){
			for (int i = 0; i < mapCols; i++) {
				for (int j = 0; j < mapRows; j++) {
					// The mask keeps ids 128 to 255 positive, and 0 marks an empty cell.
					int id = cells[i][j] & 0xff;
					if (id == 0)
						continue;

					TileFrame page = null;
					// The index is built on the first non-empty cell and reused for every later
					// cell and paint call.
					if(frameIndexes==null){
						frameIndexes = new short[tileFrames[tileFrames.length-1].id];
						for(int k=0;tileFrames!=null && k<tileFrames.length;k++)
							frameIndexes[tileFrames[k].id-1] = (short) k; // 创建缓存
							page = tileFrames[frameIndexes[id-1]];
					}
					else{
						page = tileFrames[frameIndexes[id-1]];
					}
					int frX = page.srcX;
					int frY = page.srcY;
					int frW = page.srcW;
					int frH = page.srcH;
					int xf = page.xFlip; // 翻转沿用帧属性
					int yf = page.yFlip;
					
					// A frame larger than a tile can reach into view from a cell outside the
					// column and row range, so it is tested by its pixel rectangle instead.
					if (frW > tileWidth || frH > tileHeight) { // 超出格子大小的图片按实际区域判断是否可见
						int x0 = (short) (x + i * tileWidth); // 图片在画布上的位置
						int y0 = (short) (y + j * tileHeight);
						int w0 = (short) frW;
						int h0 = (short) frH;
						boolean bSfameShown = false;
						
						// A standard rectangle overlap test: the frame and the clip rectangle
						// overlap on both axes.
						if (c < (x0 + w0) && ph < (y0 + h0) && (c + vw) > x0 && (ph + vh) > y0) {
							bSfameShown = true;
						}

						if (bSfameShown) {
							if (loaded) {
							    int idx;
								if ((idx = imageIndexOf(id)) >= 0 && images != null) {
									// 使用预先切好的图片
									g.drawImage(images[idx], i * tileWidth, j * tileHeight, Graphics.TOP | Graphics.LEFT);
									drawCount++;
								}
							}
							else {
								// Maps the flips to MIDP Sprite transforms: x only gives
								// TRANS_MIRROR (2), y only gives TRANS_MIRROR_ROT180 (1), and both
								// give TRANS_ROT180 (3).
								int transform = 0;

								// 根据翻转标记换算绘制变换
								if (xf == 0 && yf == 0)
									transform = 0;
								else if (xf == 1 && yf == 0)
									transform = 2;
								else if (xf == 0 && yf == 1)
									transform = 1;
								else if (xf == 1 && yf == 1)
									transform = 3;

								ImageInfo imgBank=null;

								// Builds the same bank index as loadImages when images were never
								// pre-cut.
								if(bankIndexes==null){
									bankIndexes = new short[(int)imageBanks[imageBanks.length-1].type];
									for(int k=0;tileFrames!=null && k<imageBanks.length;k++)
										bankIndexes[(int)imageBanks[k].type-1] = (short) k; // 创建缓存

										imgBank = imageBanks[bankIndexes[page.bankId-1]];
								}
								else{
									imgBank = imageBanks[bankIndexes[page.bankId-1]];
								}

								g.drawRegion(imgBank.image, frX, frY, frW, frH, transform, x0, y0, Graphics.TOP | Graphics.LEFT);
								drawCount++;

							}
						}
					}
					else {

						// Tile-sized frames are drawn only when the cell lies in columns
						// col..maxCol-1 and rows row..maxRow-1.
						if (i >= col && i < maxCol && j >= row && j < maxRow) {
							if (loaded) {
									int idx;
									if ((idx = imageIndexOf(id)) >= 0 && images != null) {
										// 使用预先切好的图片
										g.drawImage(images[idx], i * tileWidth, j * tileHeight, Graphics.TOP | Graphics.LEFT);
										drawCount++;
									}
								}
								else {
									int transform = 0;

									// 根据翻转标记换算绘制变换
									if (xf == 0 && yf == 0)
										transform = 0;
									else if (xf == 1 && yf == 0)
										transform = 2;
									else if (xf == 0 && yf == 1)
										transform = 1;
									else if (xf == 1 && yf == 1)
										transform = 3;

									ImageInfo imgBank=null;

									if(bankIndexes==null){
										bankIndexes = new short[(int)imageBanks[imageBanks.length-1].type];
										for(int k=0;tileFrames!=null && k<imageBanks.length;k++)
											bankIndexes[(int)imageBanks[k].type-1] = (short) k; // 创建缓存
											imgBank = imageBanks[bankIndexes[page.bankId-1]];
									}
									else{
										imgBank = imageBanks[bankIndexes[page.bankId-1]];
									}
									g.drawRegion(imgBank.image, frX, frY, frW, frH, transform, i * tileWidth, j * tileHeight, Graphics.TOP | Graphics.LEFT);

								}
							}
					}
				}
			}
		}
		else if(storageMode == 1){
			// Visits every allocated triple; slots that setCell never filled stay zeroed and are
			// skipped as id 0.
			for(int n=0; cells != null && n< cells.length;n++){
				// Column and row come back as signed bytes, as setCell stored them.
				byte i = cells[n][0];
				byte j = cells[n][1];
				int id = cells[n][2] & 0xff;
				if (id == 0)
					continue;

				TileFrame page = null;
				if(frameIndexes==null){
					frameIndexes = new short[tileFrames[tileFrames.length-1].id];
					for(int k=0;tileFrames!=null && k<tileFrames.length;k++)
						frameIndexes[tileFrames[k].id-1] = (short) k; // 创建缓存
						page = tileFrames[frameIndexes[id-1]];
				}
				else{
					page = tileFrames[frameIndexes[id-1]];
				}
				int frX = page.srcX;
				int frY = page.srcY;
				int frW = page.srcW;
				int frH = page.srcH;
				int xf = page.xFlip; // 翻转沿用帧属性
				int yf = page.yFlip;
				
				// Oversized frames in sparse mode use the same pixel-rectangle test as the dense
				// grid.
				if (frW > tileWidth || frH > tileHeight) { // 超出格子大小的图片按实际区域判断是否可见
					int x0 = (short) (x + i * tileWidth); // 图片在画布上的位置
					int y0 = (short) (y + j * tileHeight);
					int w0 = (short) frW;
					int h0 = (short) frH;
					boolean bSfameShown = false;
					
					if (c < (x0 + w0) && ph < (y0 + h0) && (c + vw) > x0 && (ph + vh) > y0) {
						bSfameShown = true;
					}

					if (bSfameShown) {
						if (loaded) {
						    int idx;
							if ((idx = imageIndexOf(id)) >= 0 && images != null) {
								// 使用预先切好的图片
								g.drawImage(images[idx], i * tileWidth, j * tileHeight, Graphics.TOP | Graphics.LEFT);
								drawCount++;
							}
						}
						else {
							int transform = 0;

							// 根据翻转标记换算绘制变换
							if (xf == 0 && yf == 0)
								transform = 0;
							else if (xf == 1 && yf == 0)
								transform = 2;
							else if (xf == 0 && yf == 1)
								transform = 1;
							else if (xf == 1 && yf == 1)
								transform = 3;

							ImageInfo imgBank=null;

							if(bankIndexes==null){
								bankIndexes = new short[(int)imageBanks[imageBanks.length-1].type];
								for(int k=0;tileFrames!=null && k<imageBanks.length;k++)
									bankIndexes[(int)imageBanks[k].type-1] = (short) k; // 创建缓存

									imgBank = imageBanks[bankIndexes[page.bankId-1]];
							}
							else{
								imgBank = imageBanks[bankIndexes[page.bankId-1]];
							}

							g.drawRegion(imgBank.image, frX, frY, frW, frH, transform, x0, y0, Graphics.TOP | Graphics.LEFT);
							drawCount++;

						}
					}
				}
				else {

					// Tile-sized frames in sparse mode use the same column and row range as the
					// dense grid.
					if (i >= col && i < maxCol && j >= row && j < maxRow) {
						if (loaded) {
								int idx;
								if ((idx = imageIndexOf(id)) >= 0 && images != null) {
									// 使用预先切好的图片
									g.drawImage(images[idx], i * tileWidth, j * tileHeight, Graphics.TOP | Graphics.LEFT);
									drawCount++;
								}
							}
							else {
								int transform = 0;

								// 根据翻转标记换算绘制变换
								if (xf == 0 && yf == 0)
									transform = 0;
								else if (xf == 1 && yf == 0)
									transform = 2;
								else if (xf == 0 && yf == 1)
									transform = 1;
								else if (xf == 1 && yf == 1)
									transform = 3;

								ImageInfo imgBank=null;

								if(bankIndexes==null){
									bankIndexes = new short[(int)imageBanks[imageBanks.length-1].type];
									for(int k=0;tileFrames!=null && k<imageBanks.length;k++)
										bankIndexes[(int)imageBanks[k].type-1] = (short) k; // 创建缓存
										imgBank = imageBanks[bankIndexes[page.bankId-1]];
								}
								else{
									imgBank = imageBanks[bankIndexes[page.bankId-1]];
								}
								g.drawRegion(imgBank.image, frX, frY, frW, frH, transform, i * tileWidth, j * tileHeight, Graphics.TOP | Graphics.LEFT);

							}
						}
				}
			}
		}
	}
}
