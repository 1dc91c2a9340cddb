package unnamed;

/**
 * Wraps a javax.microedition.lcdui.Graphics together with the TextFont that text is drawn and
 * measured with.
 */
public final class Graphics {

	public javax.microedition.lcdui.Graphics graphics;

	public TextFont font;

	public Graphics(javax.microedition.lcdui.Graphics graphics) {
		this.graphics = graphics;
		this.font = new TextFont(graphics.getFont());
	}

	/** @return the horizontal part of an anchor: LEFT (4), HCENTER (1) or RIGHT (8) */
	public static int horizontalAnchor(int anchor) {
		return anchor & 13;
	}

	/** @return the vertical part of an anchor: TOP (16), VCENTER (2), BOTTOM (32) or BASELINE (64) */
	public static int verticalAnchor(int anchor) {
		return anchor & 114;
	}

	public void setColor(int color) {
		graphics.setColor(color);
	}

	public void setFont(TextFont font) {
		this.font = font;
		if (font.getFont() != null) {
			graphics.setFont(font.getFont());
		}
	}

	public void fillRect(int x, int y, int width, int height) {
		graphics.fillRect(x, y, width, height);
	}

	public void drawLine(int x1, int y1, int x2, int y2) {
		graphics.drawLine(x1, y1, x2, y2);
	}

	public void drawPixel(int x, int y) {
		graphics.drawLine(x, y, x, y);
	}

	/** Draws a horizontal line from x1 to x2 at y. */
	public void drawRule(int x1, int x2, int y) {
		graphics.drawLine(x1, y, x2, y);
	}

	public void clipRect(int x, int y, int width, int height) {
		graphics.clipRect(x, y, width, height);
	}

	public void setClip(int x, int y, int width, int height) {
		graphics.setClip(x, y, width, height);
	}

	/** Moves the origin by x and y, as translate does. */
	public void translate(int x, int y) {
		graphics.translate(x, y);
	}

	public void setOrigin(int x, int y) {
		graphics.translate(x, y);
	}

	public void drawString(String text, int x, int y, int anchor) {
		graphics.drawString(text, x, y, anchor);
	}

	public void drawImage(Bitmap bitmap, int x, int y, int anchor) {
		graphics.drawImage(bitmap.image, x, y, anchor);
	}

	public void drawImage(Bitmap bitmap, int sx, int sy, int width, int height, int dx, int dy) {
		drawRegion(bitmap, sx, sy, width, height, dx, dy);
	}

	/** Draws the part of the bitmap at sx, sy to dx, dy; a part outside the bitmap is left out. */
	public void drawRegion(Bitmap bitmap, int sx, int sy, int width, int height, int dx, int dy) {
		width = Math.min(width, bitmap.image.getWidth() - sx);
		height = Math.min(height, bitmap.image.getHeight() - sy);
		if (sx >= 0 && sy >= 0 && width > 0 && height > 0) {
			graphics.drawRegion(bitmap.image, sx, sy, width, height, 0, dx, dy, 20);
		}
	}
}
