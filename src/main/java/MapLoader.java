/*
 * Loads a binary map file into public arrays. The bytes are read once into a cached buffer, from a
 * resource or, failing that, from the pack file. Each read method finds its section by scanning
 * for a 0xff byte followed by a section id, then parses big-endian fields with DataInputStream.
 * load runs the header, items, tile sets, tile layers and cell layers, computes the pixel size and
 * then drops the buffer. buildTiles must come after load, because it turns each tile layer into a
 * TileMap built from tileSets and items.
 */
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;

public final class MapLoader {
	/**
	 * Set only through setMapPath; each read method returns false while this is null.
	 */
	private String mapPath;

	/**
	 * Filled from section 2, and left as it was when the stored count is 0.
	 */
	public ImageInfo[] items; // 图片集合

	public TileFrame[] tileSets; // 图片页面集合

	/**
	 * tileLayers[layer][n] holds a column, a row and a frame id in its first, second and third
	 * fields, as buildTiles passes them on.
	 */
	public CellEntry[][] tileLayers; // 各层格子地图

	public CellData[][] cellLayers; // 各图配置数据
	
	public short mapWidth; // 地图宽度(单个格子宽度为单位)
	public short mapHeight; // 地图高度(单个格子高度为单位)
	
	public byte tileWidth;
	public byte tileHeight;
	/**
	 * Filled from section 12, whose length prefix runs from 0 to 255; it stays null when the
	 * length is 0 or the section is absent.
	 */
	public byte[] extraBytes;

	/**
	 * Derived in load, for example 40 cells * 16 px = 640; the product is truncated to a short.
	 */
	public short width; // 地图宽度(像素)
	public short height; // 地图高度(像素)
	public TileMap[] tileMaps; // 各格子图层生成的地图

	/**
	 * Raw file bytes shared by all read methods, so one load reads the file only once; setMapPath
	 * and the end of load clear it.
	 */
	private byte[] data;

	/**
	 * Clearing data makes the next read method reload from the new path instead of parsing the old
	 * buffer.
	 */
	public final void setMapPath(String path){
		mapPath=path;
		data=null;
	}
	
	// 读取整个地图文件，tileWidth/tileHeight为单个格子的宽高
	public final void load(String path) {
		setMapPath(path);
		readHeader();
		readItems();
		readTileSets();
		readTileLayers();
		readCellLayers();
		// Uses mapWidth and tileWidth, so readHeader must have run before this line.
		width = (short) (mapWidth * tileWidth);
		height = (short) (mapHeight * tileHeight);
		// Frees the buffer once parsing is done; a later read call would load the file again.
		data = null;
	}

	// 每个格子图层生成一个TileMap，调用前需载入items的图片
	public final void buildTiles() {
		// A null tileLayers, meaning section 7 was absent, yields an empty array rather than an
		// exception.
		tileMaps = new TileMap[tileLayers == null ? 0 : tileLayers.length];
		for (int i = 0; i < tileMaps.length; i++) {
			// Passing the entry count lets TileMap choose between dense and sparse storage.
			tileMaps[i] = new TileMap(tileSets, items, mapWidth, mapHeight, tileWidth, tileHeight, tileLayers[i].length);
			for (int j = 0; j < tileLayers[i].length; j++)
				tileMaps[i].setCell(tileLayers[i][j].first, tileLayers[i][j].second, (short) (tileLayers[i][j].third & 0xff));
			// When set, each bank is cut into per-frame images now, and the items' image fields
			// must already be loaded; otherwise paint draws regions from the bank images on every
			// frame.
			if (Main.cutMapImg)
				tileMaps[i].loadImages();
		}
	}

	/**
	 * Tries the resource path first; if it is absent, looks the bare file name up inside the map
	 * pack, and returns null when both fail.
	 */
	private byte[] readFile(String path) {
		byte[] bytes = null;
		try {
			InputStream is = null ;
			is = GameCanvas2.openResource(this.getClass(), path);

			int length = 0;

			if( is == null ){
				System.out.println("地图文件" + path + "在目录下不存在" );
				// 目录下没有时从地图资源包中读取
				String packPath = "/map/map.dat";
				if (path!=null && !packPath.equals("") && !path.equals("")){
					byte[] result = null;
					// For "/map/town.map" the name becomes "town.map"; a path without '/' gives
					// pos -1, so the whole path is used.
					int pos = path.lastIndexOf('/');
					String str = path.substring(pos+1, path.length());
					if(str==null){
						return null;
					}
					result = ResourcePack.readResource(packPath, str);
					if(result==null){
						System.out.println("MAP文件" + path + "在包" + packPath + "内找不到");
					}
					bytes= result;
				}else{
					System.out.println("文件路径不对,包路径=" + packPath + ",文件路径=" + path);
					bytes= null;
				}

				if(bytes==null)
				return null;
				else return bytes;
			}

			length = is.available();
			// available() can report 0 when the stream cannot tell its size, so the file is then
			// read in 256-byte chunks until read returns -1.
			if (length <= 0) { // 取不到大小时分块读取
				ByteArrayOutputStream bos = new ByteArrayOutputStream(256);
				byte[] buffer = new byte[256];
				int count;
				while ((count = is.read(buffer)) != -1)
					bos.write(buffer, 0, count);
				bytes = bos.toByteArray();
			}
			else {
				bytes = new byte[length];
				// readFully throws EOFException unless exactly length bytes arrive.
				new DataInputStream(is).readFully(bytes);
			}
			is.close();
		}
		catch (IOException ioe) {
			ioe.printStackTrace();
		}
		return bytes;
	}

	// 查找0xff后跟指定标记的位置
	private int findSection(int id) {
		int header = -1;

		byte[] slot = new byte[2];
		int index = 0;
		int i;
		for (i = 0; data != null && i < data.length; i++) {
			byte b = data[i];
			// The first two bytes fill the window, and after that each new byte shifts it along by
			// one.
			if (index <= 1)
				slot[index++] = b;
			else {
				slot[0] = slot[1];
				slot[1] = b;
			}
			// 0xff reads as -1 in a signed byte.
			if (slot[0] == -1 && slot[1] == id) {
				header = i;
				break;
			}
		}
		return header;
	}

	/**
	 * Section 1 holds two shorts and two bytes; section 12 holds a length byte and then that many
	 * bytes. Returns true even when both sections are absent.
	 */
	public final boolean readHeader() {
		if (mapPath == null)
			return false;
		try {
			if (data == null)
				data = readFile(mapPath);
			int mapHead = findSection(1);
			int flagHead = findSection(12); // 保留标记
			ByteArrayInputStream bis;
			DataInputStream dis;

			if (mapHead > -1) {
				// The stream begins right after the id byte at mapHead.
				bis = new ByteArrayInputStream(data, mapHead + 1, data.length - mapHead - 1); // skip0xff
				dis = new DataInputStream(bis);
				mapWidth = dis.readShort();
				mapHeight = dis.readShort();
				tileWidth = dis.readByte();
				tileHeight = dis.readByte();
				dis.close();
				bis.close();
			}

			if (flagHead > -1) {
				bis = new ByteArrayInputStream(data, flagHead + 1, data.length - flagHead - 1); // skip0xff
				dis = new DataInputStream(bis);
				int extraLength = dis.readByte() & 0xff;
				if (extraLength > 0) {
					extraBytes = new byte[extraLength];
					for (int i = 0; i < extraLength; i++)
						extraBytes[i] = dis.readByte();
				}
				dis.close();
				bis.close();
			}

			return true;
		}
		catch (IOException ioe) {
			ioe.printStackTrace();
		}
		return false;
	}

	/**
	 * Section 2 holds a count byte, then per item a type byte and a readUTF name, which carries a
	 * 2-byte length prefix.
	 */
	public final boolean readItems(){
		if (mapPath == null)
			return false;
		try {
			if (data == null)
				data = readFile(mapPath);

			int mapHead = findSection(2); // 图片集
			ByteArrayInputStream bis;
			DataInputStream dis;

			if (mapHead > -1) {
				bis = new ByteArrayInputStream(data, mapHead + 1, data.length - mapHead - 1); // skip0xff
				dis = new DataInputStream(bis);

				int length = dis.readByte() & 0xff;
				if (length > 0)
					items = new ImageInfo[length];

				for (int i = 0; i < length; i++) {
					items[i] = new ImageInfo();
					items[i].type = dis.readByte();
					items[i].name = dis.readUTF();
				}
				dis.close();
				bis.close();
			}

			return true;
		}
		catch (IOException ioe) {
			ioe.printStackTrace();
		}
		return false;
	}

	/**
	 * Section 3 holds a count byte, then 12 bytes per frame: an unsigned id, a bank byte, a
	 * four-short source rectangle and two flip bytes. Two frames take 1 + 24 bytes.
	 */
	public final boolean readTileSets() {
		if (mapPath == null)
			return false;
		try {
			if (data == null)
				data = readFile(mapPath);

			int mapHead = findSection(3); // 图片分页
			ByteArrayInputStream bis;
			DataInputStream dis;

			if (mapHead > -1) {
				bis = new ByteArrayInputStream(data, mapHead + 1, data.length - mapHead - 1); // skip0xff
				dis = new DataInputStream(bis);

				int length = dis.readByte() & 0xff;
				if (length > 0)
					tileSets = new TileFrame[length];

				for (int i = 0; i < length; i++) {
					tileSets[i] = new TileFrame();
					// The mask keeps frame ids in 0..255 to match the unsigned cell ids.
					tileSets[i].id = (short) (dis.readByte() & 0xff);
					tileSets[i].bankId = dis.readByte();
					tileSets[i].srcX = dis.readShort();
					tileSets[i].srcY = dis.readShort();
					tileSets[i].srcW = dis.readShort();
					tileSets[i].srcH = dis.readShort();
					tileSets[i].xFlip = dis.readByte();
					tileSets[i].yFlip = dis.readByte();
				}
				dis.close();
				bis.close();
			}

			return true;
		}
		catch (IOException ioe) {
			ioe.printStackTrace();
		}
		return false;
	}

	/**
	 * Section 7 holds a layer count byte; each layer then has a short entry count and 3 bytes per
	 * entry, so 10 entries take 2 + 30 bytes.
	 */
	public final boolean readTileLayers(){
		if (mapPath == null)
			return false;
		try {
			if (data == null)
				data = readFile(mapPath);

			int mapHead = findSection(7); // 格子图层
			ByteArrayInputStream bis;
			DataInputStream dis;

			if (mapHead > -1) {
				bis = new ByteArrayInputStream(data, mapHead + 1, data.length - mapHead - 1); // skip0xff
				dis = new DataInputStream(bis);

				int layers = dis.readByte() & 0xff;
				tileLayers = new CellEntry[layers][];

				for (int i = 0; i < layers; i++) {
					int tileNum = dis.readShort();
					tileLayers[i] = new CellEntry[tileNum];

					for (int j = 0; j < tileNum; j++) {
						tileLayers[i][j] = new CellEntry();
						tileLayers[i][j].first = dis.readByte();
						tileLayers[i][j].second = dis.readByte();
						tileLayers[i][j].third = dis.readByte();
					}
				}
				dis.close();
				bis.close();
			}

			return true;
		}
		catch (IOException ioe) {
			ioe.printStackTrace();
		}
		return false;
	}

	/**
	 * Section 11 holds a layer count byte; each layer then has a short cell count and 9 bytes per
	 * cell: four shorts x, y, w, h and a kind byte.
	 */
	public final boolean readCellLayers(){
		if (mapPath == null)
			return false;
		try {
			if (data == null)
				data = readFile(mapPath);

			int mapHead = findSection(11); // 配置数据图层
			ByteArrayInputStream bis;
			DataInputStream dis;

			if (mapHead > -1) {
				bis = new ByteArrayInputStream(data, mapHead + 1, data.length - mapHead - 1); // skip0xff
				dis = new DataInputStream(bis);

				int layers = dis.readByte() & 0xff;
				cellLayers = new CellData[layers][];

				for (int i = 0; i < layers; i++) {
					int cellNum = dis.readShort();

					cellLayers[i] = new CellData[cellNum];

					for (int j = 0; j < cellNum; j++) {
						cellLayers[i][j] = new CellData();
						cellLayers[i][j].x = dis.readShort();
						cellLayers[i][j].y = dis.readShort();
						cellLayers[i][j].w = dis.readShort();
						cellLayers[i][j].h = dis.readShort();
						cellLayers[i][j].kind = dis.readByte();
					}
					
				}
				dis.close();
				bis.close();
			}

			return true;
		}
		catch (IOException ioe) {
			ioe.printStackTrace();
		}


		return false;
	}
}
