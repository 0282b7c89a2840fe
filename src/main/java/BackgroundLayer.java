/*
 * Renders a background into an offscreen image and blits it to the screen. rebuildBackground
 * clears the image to black, draws a list of string-encoded layers (solid fill, placed image,
 * tiled strip, or a strip shifted by the camera), then paints each sprite offset by the scroll
 * position. drawBuffer then copies that image to the target Graphics, shifted by the camera. The
 * image is only redrawn inside rebuildBackground, so changes to sprites, layers or cameraX for
 * type 5 strips show only after another rebuild.
 */
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class BackgroundLayer {
	/**
	 * Scroll offset: subtracted from each sprite's position while painting into the buffer, and
	 * used as the buffer's position when it is drawn.
	 */
	private short scrollX;
	private short scrollY;
	private short bufferWidth;
	private short bufferHeight;
	/**
	 * Created at bufferWidth by bufferHeight on the first rebuild and reused after that;
	 * drawBuffer draws nothing until then.
	 */
	private Image buffer;
	private Graphics bufferGraphics;
	public Sprite[] sprites;
	/**
	 * Camera position set from outside: drawBuffer shifts by its negation, and type 5 strips
	 * scroll by a twelfth of cameraX.
	 */
	public short cameraX;
	public short cameraY;

	public BackgroundLayer(final int width, final int height) {
		super();
		this.bufferWidth = (short) width;
		this.bufferHeight = (short) height;
	}

	/**
	 * Sets both scroll offsets back to zero, whatever the arguments are.
	 */
	public final void resetScroll(final int x, final int y) {
		this.scrollX = 0;
		this.scrollY = 0;
	}

	public final void rebuildBackground(final String[][] layers) {
		// With no layer list, the buffer is only cleared to black and the sprites are painted on
		// it.
		if (layers == null) {
			System.out.println("更新背景缓存");
			if (this.buffer == null) {
				this.buffer = Image.createImage(this.bufferWidth,
						this.bufferHeight);
				this.bufferGraphics = this.buffer.getGraphics();
			}
			// The Graphics object is reused across rebuilds, so the clip is reset to the whole
			// buffer before the clear.
			this.bufferGraphics.setClip(0, 0, this.bufferWidth,
					this.bufferHeight);
			this.bufferGraphics.setColor(0x0);
			this.bufferGraphics.fillRect(0, 0, this.bufferWidth,
					this.bufferHeight);
			for (int i = 0; this.sprites != null && i < this.sprites.length; ++i) {
				// Each sprite is drawn with the origin moved to its position minus the scroll. The
				// translation is then undone so the next sprite starts from the buffer origin.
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
			// each entry: type, then type-specific arguments
			for (int j = 0; layers != null && j < layers.length; ++j) {
				// Index 0 selects the layer type, and types not tested here draw nothing. Type 1
				// fills the whole buffer with the hex colour in index 1, covering every earlier
				// layer.
				if (Integer.parseInt(layers[j][0]) == 1) {
					this.bufferGraphics.setColor(Integer.parseInt(layers[j][1], 16));
					this.bufferGraphics.fillRect(0, 0, this.bufferWidth,
							this.bufferHeight);
				} else if (Integer.parseInt(layers[j][0]) == 3) {
					// Type 3 draws the image at path index 1 with its top-left corner at the x and
					// y in indexes 2 and 3.
					final String path = layers[j][1];
					final Image image = ResourceCache.loadImage(path, 0);
					this.bufferGraphics.drawImage(image,
							Integer.parseInt(layers[j][2]),
							Integer.parseInt(layers[j][3]), 16 | 4);
				} else if (Integer.parseInt(layers[j][0]) == 4) {
					final String path = layers[j][1];
					final Image image = ResourceCache.loadImage(path, 0);
					if (image != null) {
						final short tileWidth = (short) image.getWidth();
						// Type 4 tiles the image from x 0 at the y in index 2, with two extra
						// tiles to cover the remainder. For example, a 240 px buffer with 64 px
						// tiles draws 240/64+2 = 5 tiles, which is 320 px.
						for (short tileCount = (short) (this.bufferWidth / tileWidth + 2), i = 0; i < tileCount; ++i) {
							this.bufferGraphics.drawImage(image, i * tileWidth,
									Integer.parseInt(layers[j][2]),
									16 | 4);
						}
					}
				} else if (Integer.parseInt(layers[j][0]) == 5) {
					final String path = layers[j][1];
					final Image image = ResourceCache.loadImage(path, 0);
					if (image != null) {
						final short tileWidth = (short) image.getWidth();
						// Type 5 counts tiles from the screen width and shifts the strip left by
						// cameraX/12: cameraX 120 moves it 10 px.
						for (short tileCount = (short) (GameCanvas.instance.getWidth()
								/ tileWidth + 2), i = 0; i < tileCount; ++i) {
							this.bufferGraphics.drawImage(image, -this.cameraX / 12
									+ i * tileWidth,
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

	public final void drawBuffer(final Graphics graphics, final int offsetX,
			final int offsetY) {
		if (this.buffer != null) {
			// The translation is undone afterwards so the caller's origin is left unchanged.
			graphics.translate(-this.cameraX, -this.cameraY);
			graphics.drawImage(this.buffer, this.scrollX, this.scrollY + offsetY,
					16 | 4);
			graphics.translate(this.cameraX, this.cameraY);
		}
	}
}
