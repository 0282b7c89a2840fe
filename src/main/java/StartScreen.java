/*
 * Drives the start menu as a state machine on the value of state: 1 is the animated title with a
 * rotating menu, 4 help text, 9 about text, 5 settings and 10 save-slot selection. Each paint call
 * both draws the title and advances its animation by one step. keyPressed moves between states and
 * menu entries, and pointerPressed turns a tap on the back-icon corner into the back key. Actions
 * are chosen by comparing the selected label's text, so the label arrays must hold exactly the
 * strings tested in keyPressed. Music state and volume are static fields of Main, changed here
 * directly.
 */
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.midlet.MIDletStateChangeException;

public final class StartScreen {

	/**
	 * Screen shown: 1 title, 4 help, 9 about, 5 settings, 10 load save. For any other value, paint
	 * draws nothing.
	 */
	byte state;

	/**
	 * Title animation step: 0 the image slides in, 1 logo reveal, 2 subtitle reveal, 3 menu
	 * active. paint advances it, and keyPressed can skip ahead.
	 */
	private byte phase;

	String[] helpLines;

	String[] aboutLines;

	AnimationRenderer animator;

	/**
	 * Logo reveal progress, counted up once per frame in phase 1 until it reaches slideSteps.
	 */
	private byte slideCount = 0;

	/**
	 * Frame counter for the 20-frame holds after phase 0 and after phase 1. It is reset to 0 at
	 * each transition so the next hold starts fresh.
	 */
	private short pauseTicks;

	/**
	 * Width in pixels of the centred clip that uncovers the subtitle; it grows by 8 per frame from
	 * phase 2 on.
	 */
	private short revealWidth;

	private Image subtitleImage;

	/**
	 * Vertical offset of the help text: 0 at the top, and one fontHeight more negative per scroll
	 * step.
	 */
	private short helpScroll;

	private short aboutScroll;

	String[] settingsItems;

	String[] menuItems;

	/**
	 * Selected title-menu entry; wraps around at both ends.
	 */
	private byte menuIndex;

	private byte settingsIndex;

	short titleY = 54;

	byte subtitleOffset = 0;

	Image singleImage;

	private Image logoImage;

	private Image titleFrameImage;

	/**
	 * Set when a save load starts. From then on, keys on the save screen are ignored and paint
	 * re-stamps the alert start time every frame.
	 */
	private boolean loadingSave;

	String linkLabel;

	String linkUrl;

	DriftLines decor;

	Image backIcon;

	/**
	 * Selected save slot, clamped between 0 and Game.saveSlots.length - 1.
	 */
	private byte saveSlot;

	public final void paint(final Graphics graphics) {
		final StartScreen startScreen = this;
		if (loadingSave) {
			GameCanvas.instance.alertStart = GameCanvas2.now();
		}
		graphics.setClip(0, 0, GameCanvas.instance.getWidth(),
				GameCanvas.instance.getHeight());
		if (startScreen.state == 1) {
			startScreen.logoImage = ResourceCache.loadImage("/start/logo.ps", 0);
			startScreen.subtitleImage = ResourceCache.loadImage("/start/subtitle.ps", 0);
			startScreen.titleFrameImage = ResourceCache.loadImage("/start/title_fr.ps", 0);
			graphics.setColor(0x0);
			graphics.fillRect(0, 0, GameCanvas.instance.getWidth(),
					GameCanvas.instance.getHeight());
			// The title image is anchored bottom-right at offsetX, offsetY, so lowering both
			// values slides it up and left.
			graphics.drawImage(startScreen.singleImage,
					startScreen.offsetX, startScreen.offsetY, 32 | 8);

			// The elapsed time since fadeStartTime picks the flash. Between 4000-4100, 4200-4300
			// and 4400-4500 ms the screen is painted white: at 4250 ms it flashes, at 4150 ms it
			// does not. The flash covers the title image but not the decoration and logo drawn
			// after it.
			startScreen.currentTime = GameCanvas2.now();

			// flash the screen white three times, then restart the cycle
			if (startScreen.currentTime - startScreen.fadeStartTime > 4000L
					&& startScreen.currentTime - startScreen.fadeStartTime < 4100L) {
				graphics.setColor(0xffffff);
				graphics.fillRect(0, 0, GameCanvas.instance.getWidth(),
						GameCanvas.instance.getHeight());
			} else if (startScreen.currentTime - startScreen.fadeStartTime >= 4200L
					&& startScreen.currentTime - startScreen.fadeStartTime < 4300L) {
				graphics.setColor(0xffffff);
				graphics.fillRect(0, 0, GameCanvas.instance.getWidth(),
						GameCanvas.instance.getHeight());
			} else if (startScreen.currentTime - startScreen.fadeStartTime >= 4400L
					&& startScreen.currentTime - startScreen.fadeStartTime < 4500L) {
				graphics.setColor(0xffffff);
				graphics.fillRect(0, 0, GameCanvas.instance.getWidth(),
						GameCanvas.instance.getHeight());
			} else if (startScreen.currentTime - startScreen.fadeStartTime >= 4500L) {
				// The cycle restarts from the current time rather than from a fixed step, so the
				// next flash starts about 4 s after this frame.
				startScreen.fadeStartTime = startScreen.currentTime;
			}
			startScreen.decor.draw(graphics);
			// The hold check runs before the move, so the 20-frame pause starts on the frame after
			// offsetX reaches targetX.
			if (startScreen.phase == 0
					&& startScreen.offsetX <= startScreen.targetX + 0) {
				if (startScreen.pauseTicks < 20) {
					++startScreen.pauseTicks;
				} else {
					startScreen.phase = 1;
					startScreen.pauseTicks = 0;
				}
			}
			if (startScreen.phase == 0) {
				if (startScreen.offsetX > startScreen.targetX + 0) {
					// X moves only on even frames while Y moves every frame, so the image travels
					// twice as fast vertically. The phase ends on X alone.
					if (GameCanvas.instance.frameCounter % 2 == 0) {
						--startScreen.offsetX;
					}
					--startScreen.offsetY;
				}
			}
			if (startScreen.phase == 1) {
				// Once all slideSteps logo steps are shown, another 20 frames pass before the
				// subtitle starts.
				if (startScreen.slideCount >= (int) startScreen.slideSteps) {
					if (startScreen.pauseTicks < 20) {
						++startScreen.pauseTicks;
					} else {
						startScreen.phase = 2;
						startScreen.pauseTicks = 0;
					}
				}
			}
			if (startScreen.phase == 1) {
				if (startScreen.slideCount < startScreen.slideSteps) {
					++startScreen.slideCount;
				}
			}
			if (startScreen.phase >= 1) {
				// The logo is drawn centred horizontally at titleY, with slideCount out of
				// slideSteps as its reveal progress.
				AnimationRenderer.drawReveal(graphics, startScreen.slideCount,
						startScreen.slideSteps, (byte) 0, startScreen.logoImage,
						(GameCanvas.instance.getWidth() - startScreen.logoImage
								.getWidth()) / 2,
						startScreen.titleY, 2, (byte) 1, 10,
						(byte) 0);
				graphics.setClip(0, 0, GameCanvas.instance.getWidth(),
						GameCanvas.instance.getHeight());
			}
			if (startScreen.phase >= 2) {
				// The clip is centred on the subtitle and revealWidth wide, so the subtitle opens
				// from the middle outward. For example, a 100 px subtitle needs 13 steps of +8
				// (104 px) before phase 3 begins.
				graphics.setClip(
						(GameCanvas.instance.getWidth() - startScreen.subtitleImage
								.getWidth()) / 2
								+ startScreen.subtitleImage.getWidth() / 2
								- startScreen.revealWidth / 2,
								startScreen.titleY + startScreen.logoImage.getHeight()
								+ (int) startScreen.subtitleOffset,
								startScreen.revealWidth,
								startScreen.subtitleImage.getHeight());
				graphics.drawImage(startScreen.subtitleImage,
						GameCanvas.instance.getWidth() / 2, startScreen.titleY
						+ startScreen.logoImage.getHeight()
						+ startScreen.subtitleOffset, 16 | 1);
				if (startScreen.revealWidth < startScreen.subtitleImage.getWidth()) {
					startScreen.revealWidth += 8;
				} else if (startScreen.phase == 2) {
					startScreen.phase = 3;
				}
				graphics.setClip(0, 0, GameCanvas.instance.getWidth(),
						GameCanvas.instance.getHeight());
				// The frame pieces sit at the edges of the revealed part and move outward as it
				// widens. With a 240 px screen, a 100 px subtitle and revealWidth 100, the left
				// piece is at 70-30+50-50 = 40. The right piece, mirrored by transform 2
				// (TRANS_MIRROR), is at 170-50+50 = 170.
				graphics.drawImage(
						startScreen.titleFrameImage,
						(GameCanvas.instance.getWidth() - startScreen.subtitleImage
								.getWidth()) / 2
								- 30
								+ startScreen.subtitleImage.getWidth() / 2
								- startScreen.revealWidth / 2,
								startScreen.titleY
								+ startScreen.logoImage.getHeight()
								+ (startScreen.subtitleImage.getHeight() - startScreen.titleFrameImage
										.getHeight()) / 2 + startScreen.subtitleOffset,
										16 | 4);
				graphics.drawRegion(
						startScreen.titleFrameImage,
						0,
						0,
						startScreen.titleFrameImage.getWidth(),
						startScreen.titleFrameImage.getHeight(),
						2,
						(GameCanvas.instance.getWidth() + startScreen.subtitleImage
								.getWidth()) / 2
								- startScreen.subtitleImage.getWidth()
								/ 2
								+ startScreen.revealWidth
								/ 2,
								startScreen.titleY + startScreen.logoImage.getHeight()
								+ (startScreen.subtitleImage.getHeight() - startScreen.titleFrameImage.getHeight()) / 2
								+ startScreen.subtitleOffset, 16 | 4);
			}
			if (startScreen.phase == 3) {
				// The bar's distance from the bottom depends on the exact screen width. Any other
				// width gets 0, which centres the bar on the bottom edge.
				int barOffset = 0;
				if ((GameCanvas.instance.getWidth()) == 240) {
					barOffset = 65;
				} else if ((GameCanvas.instance.getWidth()) == 176) {
					barOffset = 35;
				} else if ((GameCanvas.instance.getWidth()) == 128) {
					barOffset = 25;
				}
				final String selectBgPath = "/start/select_bg.ps";
				final Image selectBg = ResourceCache.loadImage(selectBgPath, 0);
				final String selectBgSidePath = "/start/select_bg_b.ps";
				final Image selectBgSide = ResourceCache.loadImage(selectBgSidePath, 0);
				graphics.setColor(0x0);
				// A black band 24 px tall, centred on height - barOffset, with two grey lines just
				// below it.
				graphics.fillRect(0, GameCanvas.instance.getHeight() - barOffset - 12,
						GameCanvas.instance.getWidth(), 24);
				graphics.setColor(0x6A6A6A);
				graphics.drawLine(0, GameCanvas.instance.getHeight() - barOffset + 12,
						GameCanvas.instance.getWidth(),
						GameCanvas.instance.getHeight() - barOffset + 12);
				graphics.setColor(0xBFBFBF);
				graphics.drawLine(0, GameCanvas.instance.getHeight() - barOffset + 13,
						GameCanvas.instance.getWidth(),
						GameCanvas.instance.getHeight() - barOffset + 13);
				// Neighbouring entries are shown only on screens wider than 128 px. Their indices
				// wrap, so the first item's left neighbour is the last item.
				if ((GameCanvas.instance.getWidth()) > 128) {
					final byte prevIndex = (startScreen.menuIndex > 0) ? (byte) (startScreen.menuIndex - 1)
							: ((byte) (startScreen.menuItems.length - 1));
					graphics.drawImage(
							selectBgSide,
							GameCanvas.instance.getWidth() / 2 - 40,
							GameCanvas.instance.getHeight() - barOffset - 15,
							2 | 1);
					Tools.drawOutlinedString(graphics,
							startScreen.menuItems[prevIndex],
							GameCanvas.instance.getWidth() / 2 - 40,
							GameCanvas.instance.getHeight() - barOffset
							+ Tools.fontHeight / 2 - 15,
							7434609, 0xFFFFFF,
							32 | 1);
					final byte nextIndex = (startScreen.menuIndex < startScreen.menuItems.length - 1) ? ((byte) (startScreen.menuIndex + 1))
							: 0;
					graphics.drawImage(
							selectBgSide,
							GameCanvas.instance.getWidth() / 2 + 40,
							GameCanvas.instance.getHeight() - barOffset - 15,
							2 | 1);
					Tools.drawOutlinedString(graphics,
							startScreen.menuItems[nextIndex],
							GameCanvas.instance.getWidth() / 2 + 40,
							GameCanvas.instance.getHeight() - barOffset
							+ Tools.fontHeight / 2 - 15,
							7434609, 0xFFFFFF,
							32 | 1);
				}
				graphics.drawImage(selectBg, GameCanvas.instance.getWidth() / 2,
						GameCanvas.instance.getHeight() - barOffset, 2 | 1);
				Tools.drawOutlinedString(graphics,
						startScreen.menuItems[startScreen.menuIndex],
						GameCanvas.instance.getWidth() / 2,
						GameCanvas.instance.getHeight() - barOffset
						+ Tools.fontHeight / 2, 0xFFFCF0,
						1592966, 32 | 1);
				final String arrowPath = "/start/select_arrow.ps";
				final Image arrowImage = ResourceCache.loadImage(arrowPath, 0);
				// The arrows bob by frameCounter/2 % 3, which is 0 to 2 px and changes every other
				// frame. The left arrow moves right and the mirrored right arrow moves left, so
				// both nudge toward the centre.
				graphics.drawImage(arrowImage, GameCanvas.instance.getWidth()
						/ 2 - 40 + GameCanvas.instance.frameCounter / 2 % 3,
						GameCanvas.instance.getHeight() - barOffset, 8 | 2);
				graphics.drawRegion(
						arrowImage,
						0,
						0,
						arrowImage.getWidth(),
						arrowImage.getHeight(),
						2,
						GameCanvas.instance.getWidth() / 2
						+ 40 - GameCanvas.instance.frameCounter / 2 % 3,
						GameCanvas.instance.getHeight() - barOffset,
						4 | 2);
			}
		} else if (startScreen.state == 4) {
			drawFrame(graphics);
			// Text is clipped 3 px inside the border drawn by drawFrame.
			graphics.setClip(3, 3, GameCanvas.instance.getWidth() - 3 * 2,
					GameCanvas.instance.getHeight() - 3 * 2);
			graphics.setColor(0xFFFF00);
			graphics.drawString("游戏帮助",
					GameCanvas.instance.getWidth() / 2,
					4 + startScreen.helpScroll, 17);
			graphics.setColor(0xFFFFFF);
			final int fontHeight = Tools.font.getHeight();
			// Line i sits at fontHeight + 5 + i*fontHeight plus helpScroll, which is 0 or
			// negative, so scrolling moves the heading and all lines up together.
			for (int i = 0; startScreen.helpLines != null
					&& i < startScreen.helpLines.length; ++i) {
				graphics.drawString(
						startScreen.helpLines[i],
						5,
						fontHeight + 5 + fontHeight * i
						+ startScreen.helpScroll, 16 | 4);
			}
			if (startScreen.backIcon != null) {
				graphics.drawImage(startScreen.backIcon,
						GameCanvas.instance.getWidth() - 1,
						GameCanvas.instance.getHeight() - 1,
						32 | 8);
			}
		} else if (startScreen.state == 9) {
			drawFrame(graphics);
			graphics.setClip(3, 3, GameCanvas.instance.getWidth() - 3 * 2,
					GameCanvas.instance.getHeight() - 3 * 2);
			graphics.setColor(0xFFFF00);
			graphics.drawString("关于我们",
					GameCanvas.instance.getWidth() / 2,
					4 + startScreen.aboutScroll, 17);
			graphics.setColor(0xFFFFFF);
			final int fontHeight = Tools.font.getHeight();
			for (int i = 0; startScreen.aboutLines != null
					&& i < startScreen.aboutLines.length; ++i) {
				graphics.drawString(
						startScreen.aboutLines[i],
						5,
						fontHeight + 5 + fontHeight * i
						+ startScreen.aboutScroll, 16 | 4);
			}
			if (startScreen.backIcon != null) {
				graphics.drawImage(startScreen.backIcon,
						GameCanvas.instance.getWidth() - 1,
						GameCanvas.instance.getHeight() - 1,
						32 | 8);
			}
		} else if (startScreen.state != 5) {
			// Of the remaining states only 10 draws anything; for the others, paint draws nothing.
			if (startScreen.state == 10) {
				drawFrame(graphics);
				graphics.setClip(3, 3, GameCanvas.instance.getWidth() - 3 * 2,
						GameCanvas.instance.getHeight() - 3 * 2);
				graphics.setColor(0xFFFF00);
				graphics.drawString("载入存档",
						GameCanvas.instance.getWidth() / 2, 4, 17);
				// The slot list starts one line below the heading, and the selected slot index is
				// passed in.
				Game.drawSaveSlots(graphics, startScreen.saveSlot,
						6 + Tools.fontHeight);
				if (startScreen.backIcon != null) {
					graphics.drawImage(startScreen.backIcon,
							GameCanvas.instance.getWidth() - 1,
							GameCanvas.instance.getHeight() - 1,
							32 | 8);
				}
			}
		} else {
			// While the volume entry is selected, codes 2 and 5 held in keysDown change the volume
			// by 1 every frame within 0..100. This comes on top of the single step that keyPressed
			// makes.
			if (startScreen.state == 5
					&& startScreen.settingsItems[startScreen.settingsIndex]
							.equals("音量")) {
				if (Tools.containsInt(GameCanvas.instance.keysDown, 2)) {
					if (Main.musicVolumn > 0) {
						--Main.musicVolumn;
					}
					if (Main.music != null) {
						Main.music.setVolume(Main.musicVolumn);
					}
				} else if (Tools.containsInt(GameCanvas.instance.keysDown, 5)) {
					if (Main.musicVolumn < 100) {
						++Main.musicVolumn;
					}
					if (Main.music != null) {
						Main.music.setVolume(Main.musicVolumn);
					}
				}
			}
			drawFrame(graphics);
			graphics.setClip(3, 3, GameCanvas.instance.getWidth() - 3 * 2,
					GameCanvas.instance.getHeight() - 3 * 2);
			graphics.setColor(0xFFFF00);
			graphics.drawString("游戏设置",
					GameCanvas.instance.getWidth() / 2, 4, 17);
			for (int i = 0; startScreen.settingsItems != null
					&& i < startScreen.settingsItems.length; ++i) {
				if (startScreen.settingsIndex == i) {
					graphics.setColor(0xFFFF00);
				} else {
					graphics.setColor(0xFFFFFF);
				}
				// Items start two lines above the vertical centre, one line apart.
				graphics.drawString(startScreen.settingsItems[i],
						GameCanvas.instance.getWidth() / 2,
						GameCanvas.instance.getHeight() / 2
						- (Tools.fontHeight << 1) + Tools.fontHeight
						* i, 32 | 1);
				graphics.setColor(0xFFFFFF);
				// The switch value is drawn on the first row and the volume on the second. They
				// line up with their labels only when the music switch and the volume are the
				// first two items.
				graphics.drawString(Main.playMusic ? "开" : "关",
						GameCanvas.instance.getWidth()
						/ 2 + Tools.font.stringWidth("声音开关"),
						GameCanvas.instance.getHeight() / 2
						- (Tools.fontHeight << 1), 32 | 1);
				graphics.drawString(String.valueOf(Main.musicVolumn),
						GameCanvas.instance.getWidth()
						/ 2 + Tools.font.stringWidth("音量"),
						GameCanvas.instance.getHeight() / 2
						- Tools.fontHeight, 32 | 1);
			}
			if (startScreen.backIcon != null) {
				graphics.drawImage(startScreen.backIcon,
						GameCanvas.instance.getWidth() - 1,
						GameCanvas.instance.getHeight() - 1,
						32 | 8);
			}
		}
	}

	/**
	 * On the title, code 8 in phase 0 jumps the image to its target and starts the logo reveal. In
	 * phase 1 it completes both reveals and goes straight to phase 3. Phase 2 ignores keys.
	 */
	protected final void keyPressed(int n) {
		if (this.state == 1) {
			if (this.phase == 0) {
				if (n == 8) {
					this.offsetX = this.targetX;
					this.offsetY = this.targetY;
					this.phase = 1;
					return;
				}
			} else if (this.phase == 1) {
				if (n == 8) {
					this.slideCount = this.slideSteps;
					this.revealWidth = (short) this.subtitleImage.getWidth();
					this.phase = 3;
					return;
				}
			} else if (this.phase == 3) {
				// Codes 2 and 5 step through the menu with wrap-around, and code 8 acts on the
				// selected label.
				if (n == 2) {
					if (this.menuIndex > 0) {
						--this.menuIndex;
					} else {
						this.menuIndex = (byte) (this.menuItems.length - 1);
					}
					return;
				}
				if (n == 5) {
					if (this.menuIndex < this.menuItems.length - 1) {
						++this.menuIndex;
					} else {
						this.menuIndex = 0;
					}
					return;
				}
				if (n == 8) {
					// Actions are chosen by label text, so a label that matches none of these
					// strings or linkLabel does nothing.
					if (this.menuItems[this.menuIndex].equals("开始游戏")) {
						Main.self.showStory(1);
						return;
					}
					if (this.menuItems[this.menuIndex].equals("继续游戏")) {
						this.state = 10;
						return;
					}
					if (this.menuItems[this.menuIndex].equals("退出游戏")) {
						try {
							Main.self.destroyApp(true);
						} catch (MIDletStateChangeException ex) {
							ex.printStackTrace();
						} catch (Exception ex2) {
							ex2.printStackTrace();
						}
						return;
					}
					if (this.menuItems[this.menuIndex].equals("游戏帮助")) {
						this.state = 4;
						return;
					}
					if (this.menuItems[this.menuIndex].equals("关于我们")) {
						this.state = 9;
						return;
					}
					if (this.menuItems[this.menuIndex].equals("游戏设置")) {
						this.state = 5;
						return;
					}
					// Opens linkUrl through platformRequest and then ends the MIDlet; any
					// exception just prints its stack trace.
					if (this.menuItems[this.menuIndex].equals(this.linkLabel)) {
						try {
							Main.self.platformRequest(this.linkUrl);
							Main.self.destroyApp(true);
						} catch (Exception ex3) {
							ex3.printStackTrace();
						}
						return;
					}
				}
			}
		} else if (this.state == 4) {
			// Either back key returns to the title and resets the scroll, so help opens at the top
			// next time.
			if (n == KeyMapper.KEY_CODE_F || n == KeyMapper.KEY_CODE_G) {
				this.state = 1;
				this.helpScroll = 0;
				return;
			}
			// Code 1 scrolls up by one line until the offset is back at 0.
			if (n == 1) {
				if (this.helpScroll >= 0) {
					return;
				}
				this.helpScroll += (short) Tools.fontHeight;
				return;
			} else if (n == 6) {
				// Code 6 scrolls down while the bottom of the last line is below height - 3. With
				// fontHeight 16, 20 lines and height 320, that bottom is 341 at scroll 0, 325 at
				// -16 and 309 at -32, where scrolling stops.
				if (5 + Tools.fontHeight + Tools.fontHeight
						* this.helpLines.length
						+ this.helpScroll <= GameCanvas.instance
								.getHeight() - 3) {
					return;
				}
				this.helpScroll -= (short) Tools.fontHeight;
				return;
			}
		} else if (this.state == 9) {
			// Uses the same back and scroll rules as help, applied to aboutLines and aboutScroll.
			if (n == KeyMapper.KEY_CODE_F || n == KeyMapper.KEY_CODE_G) {
				this.state = 1;
				this.aboutScroll = 0;
				return;
			}
			if (n == 1) {
				if (this.aboutScroll >= 0) {
					return;
				}
				this.aboutScroll += (short) Tools.fontHeight;
				return;
			} else if (n == 6) {
				if (5 + Tools.fontHeight + Tools.fontHeight
						* this.aboutLines.length
						+ this.aboutScroll <= GameCanvas.instance
								.getHeight() - 3) {
					return;
				}
				this.aboutScroll -= (short) Tools.fontHeight;
				return;
			} else {
				return;
			}
		} else if (this.state == 5) {
			if (n == 8) {
				if (this.settingsItems[this.settingsIndex].equals("音乐开关")) {
					// Flips the music flag. Turning it off stops an existing player. Turning it on
					// plays the existing player, or if there is none, creates one, loads the cover
					// MIDI, loops it forever (loop count -1) and plays it.
					if (!(Main.playMusic = !Main.playMusic)) {
						if (Main.music != null) {
							Main.music.stop();
						}
					} else if (Main.music != null) {
						Main.music.play();
					} else if (Main.music == null) {
						Main.music = new MusicPlayer();
						Main.music.load("/start/cover.mid");
						Main.music.setLoopCount(-1);
						Main.music.play();
					}
					return;
				}
				if (this.settingsItems[this.settingsIndex].equals("返回")) {
					this.state = 1;
					return;
				}
			} else {
				if (n == KeyMapper.KEY_CODE_F || n == KeyMapper.KEY_CODE_G) {
					this.state = 1;
					return;
				}
				// Unlike the title menu, the settings selection clamps at both ends rather than
				// wrapping.
				if (n == 1) {
					if (this.settingsIndex > 0) {
						--this.settingsIndex;
					}
					return;
				} else if (n == 6) {
					if (this.settingsIndex < this.settingsItems.length - 1) {
						++this.settingsIndex;
					}
					return;
				} else if (n == 2) {
					// Left and right change the volume only on the volume entry, by 1 within
					// 0..100, and pass it to the player if one exists.
					if (this.settingsItems[this.settingsIndex].equals("音量")) {
						if (Main.musicVolumn > 0) {
							--Main.musicVolumn;
						}
						if (Main.music != null) {
							Main.music.setVolume(Main.musicVolumn);
						}
					}
					return;
				} else if (n == 5) {
					if (this.settingsItems[this.settingsIndex].equals("音量")) {
						if (Main.musicVolumn < 100) {
							++Main.musicVolumn;
						}
						if (Main.music != null) {
							Main.music.setVolume(Main.musicVolumn);
						}
					}
					return;
				}
			}
		} else if (this.state == 10) {
			// Once a load has begun every key is ignored, so neither a second load nor leaving the
			// screen can start until loadingSave changes.
			if (this.loadingSave) {
				return;
			}
			if (n == KeyMapper.KEY_CODE_F || n == KeyMapper.KEY_CODE_G) {
				this.state = 1;
				return;
			}
			if (n == 1) {
				if (this.saveSlot > 0) {
					--this.saveSlot;
				}
				return;
			} else if (n == 6) {
				// Slot selection clamps to the range of Game.saveSlots.
				if (this.saveSlot < Game.saveSlots.length - 1) {
					++this.saveSlot;
				}
				return;
			} else if (n == 8) {
				// An empty slot only shows an alert. Otherwise the slot index goes to a
				// DelayedContinue started on a new thread, so this handler returns at once.
				if (Game.saveStates[this.saveSlot] == null) {
					GameCanvas.instance.showAlert("没有存档数据", false);
					return;
				}
				this.loadingSave = true;
				GameCanvas.instance.showAlert("读取存档中", false);
				final DelayedContinue delayedContinue = new DelayedContinue(
						this);
				delayedContinue.actionId = this.saveSlot;
				new Thread(delayedContinue).start();
				return;
			} else {
				return;
			}
		}
	}

	/**
	 * Fills the screen dark blue and draws a two-pixel border: a light outer line and a blue-grey
	 * inner one. Callers then clip 3 px inside it.
	 */
	private static void drawFrame(final Graphics graphics) {
		graphics.setColor(0x0E1844);
		graphics.fillRect(0, 0, GameCanvas.instance.getWidth(),
				GameCanvas.instance.getHeight());
		graphics.setColor(0xD6C2C2);
		graphics.drawLine(0, 0, GameCanvas.instance.getWidth(), 0);
		graphics.drawLine(0, 0, 0, GameCanvas.instance.getHeight());
		graphics.drawLine(GameCanvas.instance.getWidth() - 1, 0,
				GameCanvas.instance.getWidth() - 1,
				GameCanvas.instance.getHeight() - 1);
		graphics.drawLine(0, GameCanvas.instance.getHeight() - 1,
				GameCanvas.instance.getWidth(),
				GameCanvas.instance.getHeight() - 1);
		graphics.setColor(0x5E8494);
		graphics.drawLine(1, 1, GameCanvas.instance.getWidth() - 2, 1);
		graphics.drawLine(1, 1, 1, GameCanvas.instance.getHeight() - 2);
		graphics.drawLine(GameCanvas.instance.getWidth() - 2, 1,
				GameCanvas.instance.getWidth() - 2,
				GameCanvas.instance.getHeight() - 2);
		graphics.drawLine(1, GameCanvas.instance.getHeight() - 2,
				GameCanvas.instance.getWidth() - 2,
				GameCanvas.instance.getHeight() - 2);
	}

	/**
	 * Does nothing when GameCanvas2.checkSeal1() returns true. On the help, about, settings and
	 * save screens, a tap in the 32x32 bottom-right corner, where backIcon is anchored, acts as
	 * KEY_CODE_G. Other taps, and every tap on the title, are ignored.
	 */
	public final void pointerPressed(final int x, final int y) {
		if (GameCanvas2.checkSeal1()) {
			return;
		}
		if (this.state == 4) {
			if (x > GameCanvas.instance.getWidth() - 32
					&& y > GameCanvas.instance.getHeight() - 32) {
				this.keyPressed(KeyMapper.KEY_CODE_G);
				return;
			}
		} else if (this.state == 9) {
			if (x > GameCanvas.instance.getWidth() - 32
					&& y > GameCanvas.instance.getHeight() - 32) {
				this.keyPressed(KeyMapper.KEY_CODE_G);
				return;
			}
		} else if (this.state == 5) {
			if (x > GameCanvas.instance.getWidth() - 32
					&& y > GameCanvas.instance.getHeight() - 32) {
				this.keyPressed(KeyMapper.KEY_CODE_G);
				return;
			}
		} else if (this.state == 10) {
			if (x > GameCanvas.instance.getWidth() - 32
					&& y > GameCanvas.instance.getHeight() - 32) {
				this.keyPressed(KeyMapper.KEY_CODE_G);
				return;
			}
		}
	}

	/**
	 * Position where the sliding title image stops; keyPressed copies it into offsetX and offsetY
	 * to skip the slide.
	 */
	short targetX;
	short targetY;
	/**
	 * Current anchor of the title image, lowered by paint during phase 0.
	 */
	short offsetX;
	short offsetY;
	/**
	 * Number of logo reveal steps; slideCount counts up to this value.
	 */
	private byte slideSteps = 30;
	private long currentTime;
	/**
	 * Start of the current white-flash cycle, in the time base of GameCanvas2.now().
	 */
	private long fadeStartTime;
}
