import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class BackgroundLayer {
	private short scrollX;
	private short scrollY;
	private short bufferWidth;
	private short bufferHeight;
	private Image buffer;
	private Graphics bufferGraphics;
	public Sprite[] sprites;
	public short cameraX;
	public short cameraY;

	public BackgroundLayer(final int n, final int n2) {
		super();
		this.bufferWidth = (short) n;
		this.bufferHeight = (short) n2;
	}

	public final void resetScroll(final int n, final int n2) {
		this.scrollX = 0;
		this.scrollY = 0;
	}

	public final void rebuildBackground(final String[][] array) {
		if (array == null) {
			System.out.println("更新背景缓存");
			if (this.buffer == null) {
				this.buffer = Image.createImage(this.bufferWidth,
						this.bufferHeight);
				this.bufferGraphics = this.buffer.getGraphics();
			}
			this.bufferGraphics.setClip(0, 0, this.bufferWidth,
					this.bufferHeight);
			this.bufferGraphics.setColor(0x0);
			this.bufferGraphics.fillRect(0, 0, this.bufferWidth,
					this.bufferHeight);
			for (int i = 0; this.sprites != null && i < this.sprites.length; ++i) {
				this.bufferGraphics.translate(
						this.sprites[i].x - this.scrollX,
						this.sprites[i].y - this.scrollY);
				this.sprites[i].paint(this.bufferGraphics);
				this.bufferGraphics.translate(
						-(this.sprites[i].x - this.scrollX),
						-(this.sprites[i].y - this.scrollY));
			}
		} else {
			System.out.println("更新背景缓存");
			if (this.buffer == null) {
				this.buffer = Image.createImage(this.bufferWidth,
						this.bufferHeight);
				this.bufferGraphics = this.buffer.getGraphics();
			}
			this.bufferGraphics.setClip(0, 0, this.bufferWidth,
					this.bufferHeight);
			this.bufferGraphics.setColor(0x0);
			this.bufferGraphics.fillRect(0, 0, this.bufferWidth,
					this.bufferHeight);
			final String[][] layers = array;
			final Graphics graphics = this.bufferGraphics;
			final BackgroundLayer backgroundLayer = this;
			// each entry: type, then type-specific arguments
			for (int j = 0; layers != null && j < layers.length; ++j) {
				if (Integer.parseInt(layers[j][0]) == 1) {
					graphics.setColor(Integer.parseInt(layers[j][1], 16));
					graphics.fillRect(0, 0, backgroundLayer.bufferWidth,
							backgroundLayer.bufferHeight);
				} else if (Integer.parseInt(layers[j][0]) == 3) {
					final String s = layers[j][1];
					final Image loadImage = ResourceCache.loadImage(s, 0);
					graphics.drawImage(loadImage,
							Integer.parseInt(layers[j][2]),
							Integer.parseInt(layers[j][3]), 16 | 4);
				} else if (Integer.parseInt(layers[j][0]) == 4) {
					final String s2 = layers[j][1];
					final Image loadImage2 = ResourceCache.loadImage(s2, 0);
					if (loadImage2 != null) {
						final short n = (short) loadImage2.getWidth();
						for (short n2 = (short) (backgroundLayer.bufferWidth / n + 2), n3 = 0; n3 < n2; ++n3) {
							graphics.drawImage(loadImage2, n3 * n,
									Integer.parseInt(layers[j][2]),
									16 | 4);
						}
					}
				} else if (Integer.parseInt(layers[j][0]) == 5) {
					final String s3 = layers[j][1];
					final Image loadImage3 = ResourceCache.loadImage(s3, 0);
					if (loadImage3 != null) {
						final short n4 = (short) loadImage3.getWidth();
						for (short n5 = (short) (GameCanvas.instance.getWidth()
								/ n4 + 2), n6 = 0; n6 < n5; ++n6) {
							graphics.drawImage(loadImage3, -backgroundLayer.cameraX / 12
									+ n6 * n4,
									Integer.parseInt(layers[j][2]),
									16 | 4);
						}
					}
				}
			}
			for (int k = 0; this.sprites != null && k < this.sprites.length; ++k) {
				this.bufferGraphics.translate(
						this.sprites[k].x - this.scrollX,
						this.sprites[k].y - this.scrollY);
				this.sprites[k].paint(this.bufferGraphics);
				this.bufferGraphics.translate(
						-(this.sprites[k].x - this.scrollX),
						-(this.sprites[k].y - this.scrollY));
			}
		}
	}

	public final void drawBuffer(final Graphics graphics, final int n,
			final int n2) {
		if (this.buffer != null) {
			graphics.translate(-this.cameraX, -this.cameraY);
			graphics.drawImage(this.buffer, this.scrollX, this.scrollY + n2,
					16 | 4);
			graphics.translate(this.cameraX, this.cameraY);
		}
	}
}
