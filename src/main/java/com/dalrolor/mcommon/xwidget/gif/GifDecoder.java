package com.dalrolor.mcommon.xwidget.gif;

import android.graphics.Bitmap;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Decodes a GIF (87a or 89a) into full frames, on its own thread (start()) or on the caller's
 * (run()). Each frame is the whole logical screen with the earlier frames under it, as the
 * frames' disposal methods say; frames are chained through GifFrame.nextFrame in order. The
 * action hears parseOk(true, n) as frame n (from 1) is ready, parseOk(true, -1) once all are,
 * and parseOk(false, -1) if the data is not a GIF or ends too early.
 */
public class GifDecoder extends Thread {

	public static final int STATUS_PARSING = 0;
	public static final int STATUS_FORMAT_ERROR = 1;
	public static final int STATUS_OPEN_ERROR = 2;
	public static final int STATUS_FINISH = -1;

	private static final int MAX_STACK_SIZE = 4096;
	/** A frame whose delay says 0 (or less than this) shows for this long, in ms. */
	private static final int MIN_DELAY = 20;

	private InputStream in;
	private final GifAction action;
	private int status = STATUS_PARSING;

	private int width;
	private int height;
	private int[] globalColorTable;
	private int backgroundIndex;
	private int loopCount = 1;

	// graphic control of the next image
	private int disposal;
	private int lastDisposal;
	private boolean transparency;
	private int transparentIndex;
	private int delay;

	// image descriptor of the current image
	private int ix, iy, iw, ih;
	private boolean interlace;

	private int[] screen;
	private int[] savedScreen;
	private int lastX, lastY, lastW, lastH;

	private final byte[] block = new byte[256];
	private int blockSize;
	/** The image data's terminator was read while decoding. */
	private boolean dataEnded;

	private GifFrame gifFrame;
	private GifFrame lastFrame;
	private GifFrame currentFrame;
	private int frameCount;

	public GifDecoder(InputStream is, GifAction action) {
		this.in = is;
		this.action = action;
	}

	public GifDecoder(byte[] data, GifAction action) {
		this(new ByteArrayInputStream(data), action);
	}

	@Override
	public void run() {
		if (in == null) {
			status = STATUS_OPEN_ERROR;
			notifyAction(false, -1);
			return;
		}
		try {
			readStream();
		} catch (IOException e) {
			status = STATUS_FORMAT_ERROR;
		} catch (RuntimeException e) {
			status = STATUS_FORMAT_ERROR;
		} finally {
			try {
				in.close();
			} catch (IOException e) {
				// nothing left to read from it
			}
			in = null;
		}
		if (status == STATUS_FINISH) {
			notifyAction(true, -1);
		} else {
			notifyAction(false, -1);
		}
	}

	public int getStatus() {
		return status;
	}

	public boolean parseOk() {
		return status == STATUS_FINISH;
	}

	public int getWidth() {
		return width;
	}

	public int getHeight() {
		return height;
	}

	/** How many times the animation plays; 0 is for ever. */
	public int getLoopCount() {
		return loopCount;
	}

	public int getFrameCount() {
		return frameCount;
	}

	/** The delay of frame n (from 0) in ms, or -1 if there is no such frame. */
	public int getDelay(int n) {
		GifFrame frame = getFrame(n);
		return frame == null ? -1 : frame.delay;
	}

	/** The first frame's image (the cover), or null before it is decoded. */
	public Bitmap getImage() {
		return getFrameImage(0);
	}

	public Bitmap getFrameImage(int n) {
		GifFrame frame = getFrame(n);
		return frame == null ? null : frame.image;
	}

	/** Frame n (from 0), or null. */
	public GifFrame getFrame(int n) {
		GifFrame frame = gifFrame;
		for (int i = 0; frame != null && i < n; i++) {
			frame = frame.nextFrame;
		}
		return frame;
	}

	/** Moves on to the next frame, back to the first after the last, and returns it. */
	public GifFrame next() {
		if (gifFrame == null) {
			return null;
		}
		if (currentFrame == null || currentFrame.nextFrame == null) {
			currentFrame = gifFrame;
		} else {
			currentFrame = currentFrame.nextFrame;
		}
		return currentFrame;
	}

	public void reset() {
		currentFrame = null;
	}

	private void notifyAction(boolean ok, int frameIndex) {
		if (action != null) {
			action.parseOk(ok, frameIndex);
		}
	}

	private void readStream() throws IOException {
		readHeader();
		boolean done = false;
		while (!done) {
			int code = read();
			switch (code) {
				case 0x2C: // image descriptor
					readImage();
					break;
				case 0x21: // extension
					int label = read();
					if (label == 0xF9) {
						readGraphicControlExt();
					} else if (label == 0xFF) {
						readBlock();
						String app = new String(block, 0, Math.min(11, blockSize), "ISO-8859-1");
						if ("NETSCAPE2.0".equals(app)) {
							readNetscapeExt();
						} else {
							skip();
						}
					} else {
						skip();
					}
					break;
				case 0x3B: // trailer
					done = true;
					break;
				case 0x00: // stray padding some encoders leave
					break;
				default:
					throw new IOException("unknown block " + code);
			}
		}
		if (frameCount == 0) {
			throw new IOException("no image");
		}
		status = STATUS_FINISH;
	}

	private void readHeader() throws IOException {
		StringBuilder id = new StringBuilder();
		for (int i = 0; i < 6; i++) {
			id.append((char) read());
		}
		if (!id.toString().startsWith("GIF")) {
			throw new IOException("not a GIF");
		}
		width = readShort();
		height = readShort();
		int packed = read();
		boolean gctFlag = (packed & 0x80) != 0;
		int gctSize = 2 << (packed & 7);
		backgroundIndex = read();
		read(); // pixel aspect ratio
		if (gctFlag) {
			globalColorTable = readColorTable(gctSize);
		}
		if (width <= 0 || height <= 0) {
			throw new IOException("empty screen");
		}
		screen = new int[width * height];
	}

	private void readGraphicControlExt() throws IOException {
		read(); // block size, always 4
		int packed = read();
		disposal = (packed & 0x1c) >> 2;
		transparency = (packed & 1) != 0;
		delay = readShort() * 10;
		transparentIndex = read();
		read(); // block terminator
	}

	private void readNetscapeExt() throws IOException {
		do {
			readBlock();
			if (blockSize >= 3 && block[0] == 1) {
				loopCount = (block[1] & 0xff) | ((block[2] & 0xff) << 8);
			}
		} while (blockSize > 0);
	}

	private void readImage() throws IOException {
		ix = readShort();
		iy = readShort();
		iw = readShort();
		ih = readShort();
		int packed = read();
		boolean lctFlag = (packed & 0x80) != 0;
		interlace = (packed & 0x40) != 0;
		int lctSize = 2 << (packed & 7);
		int[] colorTable = lctFlag ? readColorTable(lctSize) : globalColorTable;
		if (colorTable == null) {
			throw new IOException("no color table");
		}
		byte[] pixels = decodeImageData(iw * ih);
		if (!dataEnded) {
			skip();
		}

		// What the previous frame asked to be done with its area before this one is drawn.
		if (lastDisposal == 2) {
			for (int y = lastY; y < lastY + lastH && y < height; y++) {
				for (int x = lastX; x < lastX + lastW && x < width; x++) {
					screen[y * width + x] = 0;
				}
			}
		} else if (lastDisposal == 3 && savedScreen != null) {
			System.arraycopy(savedScreen, 0, screen, 0, screen.length);
		}
		if (disposal == 3) {
			savedScreen = screen.clone();
		}

		drawPixels(pixels, colorTable);

		Bitmap image = Bitmap.createBitmap(screen, width, height, Bitmap.Config.ARGB_8888);
		GifFrame frame = new GifFrame(image, Math.max(delay, MIN_DELAY));
		if (gifFrame == null) {
			gifFrame = frame;
		} else {
			lastFrame.nextFrame = frame;
		}
		lastFrame = frame;
		frameCount++;

		lastDisposal = disposal;
		lastX = ix;
		lastY = iy;
		lastW = iw;
		lastH = ih;
		// A graphic control extension covers the one image after it.
		disposal = 0;
		transparency = false;
		delay = 0;

		notifyAction(true, frameCount);
	}

	private void drawPixels(byte[] pixels, int[] colorTable) {
		int pass = 1;
		int inc = 8;
		int line = 0;
		for (int i = 0; i < ih; i++) {
			int row = i;
			if (interlace) {
				while (line >= ih) {
					pass++;
					switch (pass) {
						case 2:
							line = 4;
							break;
						case 3:
							line = 2;
							inc = 4;
							break;
						default:
							line = 1;
							inc = 2;
							break;
					}
				}
				row = line;
				line += inc;
			}
			int y = iy + row;
			if (y >= height) {
				continue;
			}
			for (int j = 0; j < iw; j++) {
				int x = ix + j;
				if (x >= width) {
					break;
				}
				int index = pixels[i * iw + j] & 0xff;
				if (transparency && index == transparentIndex) {
					continue;
				}
				if (index < colorTable.length) {
					screen[y * width + x] = colorTable[index];
				}
			}
		}
	}

	/**
	 * LZW: codes grow from minimum size + 1 up to 12 bits; clear starts the table again, end
	 * stops. Pixels the data leaves out stay 0.
	 */
	private byte[] decodeImageData(int npix) throws IOException {
		byte[] pixels = new byte[npix];
		short[] prefix = new short[MAX_STACK_SIZE];
		byte[] suffix = new byte[MAX_STACK_SIZE];
		byte[] pixelStack = new byte[MAX_STACK_SIZE + 1];

		int dataSize = read();
		if (dataSize < 1 || dataSize > 11) {
			throw new IOException("bad LZW code size " + dataSize);
		}
		int clear = 1 << dataSize;
		int endOfInformation = clear + 1;
		int available = clear + 2;
		int oldCode = -1;
		int codeSize = dataSize + 1;
		int codeMask = (1 << codeSize) - 1;
		for (int code = 0; code < clear; code++) {
			prefix[code] = 0;
			suffix[code] = (byte) code;
		}

		dataEnded = false;
		int datum = 0, bits = 0, count = 0, first = 0, top = 0, pi = 0, bi = 0;
		while (pi < npix) {
			if (top == 0) {
				if (bits < codeSize) {
					if (count == 0) {
						readBlock();
						count = blockSize;
						if (count <= 0) {
							dataEnded = true;
							break; // data ended early
						}
						bi = 0;
					}
					datum += (block[bi] & 0xff) << bits;
					bits += 8;
					bi++;
					count--;
					continue;
				}
				int code = datum & codeMask;
				datum >>= codeSize;
				bits -= codeSize;

				if (code > available || code == endOfInformation) {
					break;
				}
				if (code == clear) {
					codeSize = dataSize + 1;
					codeMask = (1 << codeSize) - 1;
					available = clear + 2;
					oldCode = -1;
					continue;
				}
				if (oldCode == -1) {
					pixelStack[top++] = suffix[code];
					oldCode = code;
					first = code;
					continue;
				}
				int inCode = code;
				if (code == available) {
					pixelStack[top++] = (byte) first;
					code = oldCode;
				}
				while (code > clear) {
					pixelStack[top++] = suffix[code];
					code = prefix[code];
				}
				first = suffix[code] & 0xff;
				pixelStack[top++] = (byte) first;
				if (available < MAX_STACK_SIZE) {
					prefix[available] = (short) oldCode;
					suffix[available] = (byte) first;
					available++;
					if ((available & codeMask) == 0 && available < MAX_STACK_SIZE) {
						codeSize++;
						codeMask += available;
					}
				}
				oldCode = inCode;
			}
			top--;
			pixels[pi++] = pixelStack[top];
		}
		return pixels;
	}

	private int[] readColorTable(int ncolors) throws IOException {
		byte[] c = new byte[3 * ncolors];
		readFully(c);
		int[] table = new int[ncolors];
		for (int i = 0, j = 0; i < ncolors; i++) {
			int r = c[j++] & 0xff;
			int g = c[j++] & 0xff;
			int b = c[j++] & 0xff;
			table[i] = 0xff000000 | (r << 16) | (g << 8) | b;
		}
		return table;
	}

	private int read() throws IOException {
		int b = in.read();
		if (b < 0) {
			throw new IOException("unexpected end of GIF data");
		}
		return b;
	}

	private int readShort() throws IOException {
		return read() | (read() << 8);
	}

	private void readFully(byte[] buffer) throws IOException {
		int n = 0;
		while (n < buffer.length) {
			int count = in.read(buffer, n, buffer.length - n);
			if (count < 0) {
				throw new IOException("unexpected end of GIF data");
			}
			n += count;
		}
	}

	/** Reads one data sub-block into block; blockSize 0 is the terminator. */
	private void readBlock() throws IOException {
		blockSize = read();
		if (blockSize > 0) {
			byte[] buffer = new byte[blockSize];
			readFully(buffer);
			System.arraycopy(buffer, 0, block, 0, blockSize);
		}
	}

	/** Skips sub-blocks up to and with the terminator. */
	private void skip() throws IOException {
		do {
			readBlock();
		} while (blockSize > 0);
	}
}
