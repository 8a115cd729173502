/*
 * Computes per-pixel colour transforms through filterRGB(), chosen by mode and scaled by strength.
 * The three-argument constructor sets strength, tint and mode, and for mode 2 builds the static
 * dither table shared by all instances. setDimensions() must supply the image size before modes 2
 * and 4, which divide or centre by it. The other constructor instead wraps a MediaTracker so that
 * run() can block on a thread until all tracked media has loaded.
 */
import java.awt.Color;
import java.awt.MediaTracker;

public class ImageFilter implements Runnable {
	public int strength;
	protected int width;
	protected int height;
	protected static int[] ditherTable;
	protected byte mode;
	protected int tintRed;
	protected int tintGreen;
	protected int tintBlue;
	public MediaTracker tracker;
	protected Game host;

	public final int filterRGB(int x, int y, int rgb) {
		// Zero strength makes every pixel 0, that is fully transparent black, regardless of mode.
		if (this.strength == 0) {
			return 0;
		} else {
			switch (this.mode) {
				// Moves each channel from the tint toward the source by strength/256. Example: red
				// 0x80 with tint red 0 at strength 128 gives 0x40.
				case 1:
					return rgb & 0xff000000 | (((rgb & 0xff0000) - this.tintRed) * this.strength >> 8) + this.tintRed
							& 0xff0000 | (((rgb & 0xff00) - this.tintGreen) * this.strength >> 8) + this.tintGreen & 0xff00 | (((rgb & 0xff) - this.tintBlue) * this.strength >> 8)
							+ this.tintBlue;
				case 2:
					// The image is split into a 16 by 16 grid; each cell gets an index, scrambled
					// by a factor picked per pair of grid rows.
					int line = y * 16 / this.height;
					int pixel = x * 16 / this.width + line * 16;
					int[] lineFactors = new int[]{1, -5, 67, 34, -756, 57, 99, -123};
					pixel = pixel * lineFactors[line / 2] + lineFactors[line / 2];
					if (pixel < 0) {
						pixel *= -1;
					}

					int bit = pixel % 32;
					// The table entry has strength*32/256 + 1 bits set, so more cells stay opaque
					// as strength rises; strength must stay below 256 to index within the 32
					// entries.
					return (ditherTable[this.strength * 32 / 256] & 1 << bit) != 0 ? rgb : rgb & 0xffffff;
				case 3:
					// Replaces alpha with the low byte of strength.
					return rgb & 0xffffff | this.strength << 24 & 0xff000000;
				case 4:
					// Pixels outside the ellipse, whose size grows with strength, become
					// transparent: dx*dx/rad1 + dy*dy/rad2 >= 2, through the corners at full strength.
					int rad1 = this.strength * this.width / 256 * this.strength * this.width / 256 / 4;
					int rad2 = this.strength * this.height / 256 * this.strength * this.height / 256 / 4;
					if ((long) (x - this.width / 2) * (x - this.width / 2) * rad2 + (long) (y - this.height / 2) * (y - this.height / 2) * rad1 >= 2L * rad1 * rad2) {
						return rgb & 0xffffff;
					}

					return rgb;
				case 5:
					// Every div-th line is transparent; below strength 8 every line is.
					int div = Math.max(1, this.strength / 4);
					if (y % div == 0) {
						return rgb & 0xffffff;
					} else {
						return rgb;
					}
				default:
					return rgb;
			}
		}
	}

	public void setDimensions(int width, int height) {
		this.width = width;
		this.height = height;
	}

	public ImageFilter(MediaTracker tracker, Game host) {
		this.tracker = tracker;
		this.host = host;
		host.incrementLoaded();
	}

	public void run() {
		try {
			this.tracker.waitForAll();
		} catch (Exception e) {
			System.out.println(e.toString());
		}

	}

	public ImageFilter(int strength, Color tint, byte mode) {
		this.strength = strength;
		this.mode = mode;
		this.tintRed = tint.getRGB() & 0xff0000;
		this.tintGreen = tint.getRGB() & 0xff00;
		this.tintBlue = tint.getRGB() & 0xff;
		if (ditherTable == null && this.mode == 2) {
			// Each pass adds one more bit to the cumulative mask, so entry i has exactly i+1 bits
			// set and entry 31 has all 32.
			int[] shift = new int[]{6, 30, 8, 18, 7, 28, 15, 31, 4, 27, 20, 24, 1, 16, 22, 2, 23, 5, 17, 0, 11, 25, 9, 14, 10, 12, 13, 26, 21, 3, 29, 19};
			ditherTable = new int[32];
			int mask = 0;

			for (int index = 0; index < 32; ++index) {
				mask |= 1 << shift[index];
				ditherTable[index] = mask;
			}
		}

	}
}
