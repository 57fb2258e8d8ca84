// Stand-in for libGDX 0.9.9's native library (libgdx), which ships for x86 only: the natives
// that the game screens call, in Java, as Robolectric shadows of the instrumented libGDX classes
// (registered in robolectric.properties), so the screens run the same on every machine.
// Pixmaps are RGBA8888 only; images are decoded by javax.imageio.
package com.me.mummyrun.device;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.util.HashMap;
import java.util.Map;

import javax.imageio.ImageIO;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import com.badlogic.gdx.graphics.g2d.Gdx2DPixmap;
import com.badlogic.gdx.math.Matrix4;
import com.badlogic.gdx.utils.BufferUtils;
import com.badlogic.gdx.utils.GdxNativesLoader;

public class GdxNatives {

	/** Nothing to load: the natives below are Java. */
	@Implements(GdxNativesLoader.class)
	public static class Loader {
		@Implementation
		protected static void load() {
		}
	}

	/** Direct buffers of the JVM, which the JVM frees; vertices' floats copied into them. */
	@Implements(BufferUtils.class)
	public static class Buffers {
		@Implementation
		protected static ByteBuffer newDisposableByteBuffer(int numBytes) {
			return ByteBuffer.allocateDirect(numBytes);
		}

		@Implementation
		protected static void freeMemory(ByteBuffer buffer) {
		}

		/** Copies numFloats floats from src[offset] to the start of dst, whatever its position. */
		@Implementation
		protected static void copyJni(float[] src, Buffer dst, int numFloats, int offset) {
			Buffer whole = dst.duplicate().clear();
			FloatBuffer floats = whole instanceof ByteBuffer
					? ((ByteBuffer) whole).order(ByteOrder.nativeOrder()).asFloatBuffer() : (FloatBuffer) whole;
			floats.put(src, offset, numFloats);
		}
	}

	/** Column-major 4x4 matrices: m[col * 4 + row]. */
	@Implements(Matrix4.class)
	public static class Matrices {
		/** a = a x b. */
		@Implementation
		protected static void mul(float[] a, float[] b) {
			float[] r = new float[16];
			for (int col = 0; col < 4; col++)
				for (int row = 0; row < 4; row++)
					for (int k = 0; k < 4; k++)
						r[col * 4 + row] += a[k * 4 + row] * b[col * 4 + k];
			System.arraycopy(r, 0, a, 0, 16);
		}

		/** Inverts m in place by Gauss-Jordan elimination; false, and m unchanged, if it is singular. */
		@Implementation
		protected static boolean inv(float[] m) {
			double[][] a = new double[4][8];
			for (int row = 0; row < 4; row++) {
				for (int col = 0; col < 4; col++)
					a[row][col] = m[col * 4 + row];
				a[row][row + 4] = 1;
			}
			for (int col = 0; col < 4; col++) {
				int pivot = col;
				for (int row = col + 1; row < 4; row++)
					if (Math.abs(a[row][col]) > Math.abs(a[pivot][col]))
						pivot = row;
				if (a[pivot][col] == 0)
					return false;
				double[] t = a[col];
				a[col] = a[pivot];
				a[pivot] = t;
				double p = a[col][col];
				for (int c = 0; c < 8; c++)
					a[col][c] /= p;
				for (int row = 0; row < 4; row++) {
					double f = a[row][col];
					if (row != col)
						for (int c = 0; c < 8; c++)
							a[row][c] -= f * a[col][c];
				}
			}
			for (int row = 0; row < 4; row++)
				for (int col = 0; col < 4; col++)
					m[col * 4 + row] = (float) a[row][col + 4];
			return true;
		}

		/** The point v (x, y, z) times m, divided by w. */
		@Implementation
		protected static void prj(float[] m, float[] v) {
			float w = v[0] * m[3] + v[1] * m[7] + v[2] * m[11] + m[15];
			float x = (v[0] * m[0] + v[1] * m[4] + v[2] * m[8] + m[12]) / w;
			float y = (v[0] * m[1] + v[1] * m[5] + v[2] * m[9] + m[13]) / w;
			float z = (v[0] * m[2] + v[1] * m[6] + v[2] * m[10] + m[14]) / w;
			v[0] = x;
			v[1] = y;
			v[2] = z;
		}
	}

	/**
	 * RGBA8888 pixmaps, held by a handle; colours are RGBA8888 ints. setScale, which only
	 * drawPixmap heeds, keeps Robolectric's default for an unshadowed native: it does nothing.
	 */
	@Implements(Gdx2DPixmap.class)
	public static class Pixmaps {
		private static final Map<Long, ByteBuffer> pixels = new HashMap<Long, ByteBuffer>();
		private static final Map<Long, Integer> widths = new HashMap<Long, Integer>();
		private static long handles;
		private static boolean blend = true;
		private static String failure;

		private static ByteBuffer create(long[] nativeData, int width, int height) {
			ByteBuffer buffer = ByteBuffer.allocateDirect(width * height * 4);
			long handle = ++handles;
			pixels.put(handle, buffer);
			widths.put(handle, width);
			nativeData[0] = handle;
			nativeData[1] = width;
			nativeData[2] = height;
			nativeData[3] = Gdx2DPixmap.GDX2D_FORMAT_RGBA8888;
			return buffer;
		}

		/** Decodes the image to RGBA8888 (the app asks for no other format). */
		@Implementation
		protected static ByteBuffer load(long[] nativeData, byte[] data, int offset, int len, int requestedFormat) {
			BufferedImage image;
			try {
				image = ImageIO.read(new ByteArrayInputStream(data, offset, len));
			} catch (IOException e) {
				image = null;
			}
			if (image == null) {
				failure = "not an image ImageIO reads";
				return null;
			}
			ByteBuffer buffer = create(nativeData, image.getWidth(), image.getHeight());
			for (int y = 0; y < image.getHeight(); y++)
				for (int x = 0; x < image.getWidth(); x++) {
					int argb = image.getRGB(x, y);
					buffer.putInt((argb << 8) | (argb >>> 24));
				}
			buffer.clear();
			return buffer;
		}

		@Implementation
		protected static ByteBuffer newPixmap(long[] nativeData, int width, int height, int format) {
			if (format != Gdx2DPixmap.GDX2D_FORMAT_RGBA8888) {
				failure = "only RGBA8888 pixmaps here";
				return null;
			}
			return create(nativeData, width, height);
		}

		@Implementation
		protected static String getFailureReason() {
			return failure;
		}

		@Implementation
		protected static void free(long pixmap) {
			pixels.remove(pixmap);
			widths.remove(pixmap);
		}

		@Implementation
		protected static void setBlend(int mode) {
			blend = mode == Gdx2DPixmap.GDX2D_BLEND_SRC_OVER;
		}

		@Implementation
		protected static void clear(long pixmap, int color) {
			ByteBuffer buffer = pixels.get(pixmap);
			for (int i = 0; i < buffer.capacity(); i += 4)
				buffer.putInt(i, color);
		}

		/** Bresenham's line, clipped to the pixmap, blended over it when blending is on. */
		@Implementation
		protected static void drawLine(long pixmap, int x, int y, int x2, int y2, int color) {
			ByteBuffer buffer = pixels.get(pixmap);
			int width = widths.get(pixmap), height = buffer.capacity() / 4 / width;
			int dx = Math.abs(x2 - x), dy = -Math.abs(y2 - y), sx = x < x2 ? 1 : -1, sy = y < y2 ? 1 : -1;
			int err = dx + dy;
			while (true) {
				if (x >= 0 && y >= 0 && x < width && y < height) {
					int i = (y * width + x) * 4;
					buffer.putInt(i, blend ? over(color, buffer.getInt(i)) : color);
				}
				if (x == x2 && y == y2)
					return;
				int e2 = 2 * err;
				if (e2 >= dy) {
					err += dy;
					x += sx;
				}
				if (e2 <= dx) {
					err += dx;
					y += sy;
				}
			}
		}

		/** src over dst, both RGBA8888. */
		private static int over(int src, int dst) {
			int a = src & 0xff, da = (dst & 0xff) * (255 - a) / 255, outA = a + da;
			if (outA == 0)
				return 0;
			int out = outA;
			for (int shift = 8; shift <= 24; shift += 8) {
				int c = (((src >>> shift) & 0xff) * a + ((dst >>> shift) & 0xff) * da) / outA;
				out |= c << shift;
			}
			return out;
		}
	}
}
