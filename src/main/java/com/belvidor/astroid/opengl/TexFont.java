/*
 * Draws text in OpenGL ES 1.x from a bitmap font atlas stored as an app asset. The constructor
 * creates one texture; LoadFont or LoadFontAlt then parses the header, a 256-entry table of
 * character advance widths and the pixel rows, and uploads the image into that texture. Print and
 * PrintAt draw one cropped texture rectangle per character with the OES draw-texture extension and
 * advance a pen by each character's width, while SetScale, SetPolyColor and SetCursor set state
 * shared by later draws. Every call that takes a GL object needs its context current on the
 * calling thread, and drawing casts it to GL11 and GL11Ext.
 */
package com.belvidor.astroid.opengl;

import android.content.Context;
import android.content.res.AssetManager;

import java.io.DataInputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;

import javax.microedition.khronos.opengles.GL10;
import javax.microedition.khronos.opengles.GL11;
import javax.microedition.khronos.opengles.GL11Ext;

public class TexFont {
    int texID;
    /**
     * Pen position in window pixels; Print starts from curX and both print methods leave curX
     * after the last character.
     */
    int curX;
    int curY;
    float redVal;
    float greenVal;
    float blueVal;
    int fntTexWidth;
    int fntTexHeight;
    int fntCellWidth;
    int fntCellHeight;
    /**
     * Glyph cells per atlas row, used to turn a character index into a column and row.
     */
    int colCount;
    int BPP; // Bits Per Pixel
    /**
     * Character code stored in the atlas's first cell; codes are shifted by it before locating a
     * cell.
     */
    int firstCharOffset;

    float xScale;
    float yScale;

    /**
     * Advance widths indexed by the raw character code, not by the shifted cell index.
     */
    int[] charWidth;
    /**
     * Crop rectangle x, y, width, height in texels, reused for every drawn character.
     */
    int[] UVarray;

    Context mContext;

    public TexFont(Context c, GL10 gl) {
        mContext = c;

        redVal = 1;
        greenVal = 1;
        blueVal = 1;

        curX = 0;
        curY = 0;

        yScale = 1.0f;
        xScale = 1.0f;

        charWidth = new int[256]; // ASCII table
        UVarray = new int[4];

        int[] textures = new int[1];

        // The id stays fixed for this object; both loaders upload into it and print calls bind it.
        gl.glGenTextures(1, textures, 0);
        texID = textures[0];

        gl.glBindTexture(GL10.GL_TEXTURE_2D, texID);
        // Nearest filtering keeps glyph texels unblended, and clamping stops sampling from
        // wrapping to the opposite atlas edge.
        gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MIN_FILTER,
                GL10.GL_NEAREST);
        gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MAG_FILTER,
                GL10.GL_NEAREST);

        gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_WRAP_S,
                GL10.GL_CLAMP_TO_EDGE);
        gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_WRAP_T,
                GL10.GL_CLAMP_TO_EDGE);

        // image will be created when LoadFont() is called
    }

    // This method uses the value of Context c to access the APK
    // stored file check for failure. Returns true if successful
    public Boolean LoadFontAlt(String fontName, GL10 gl)
            throws IOException {
        int z;
        // Header layout: two signature bytes, four ints for texture width, texture height, cell
        // width and cell height, then one BPP byte and one first-character byte, 20 bytes in all.
        byte[] headerBuff = new byte[20];

        try {
            InputStream istrm = mContext.getAssets().open(fontName,
                    AssetManager.ACCESS_BUFFER);

            // Read & check the header 20 bytes
            z = istrm.read(headerBuff, 0, 20);

            // A short first read counts as failure; the stream is not closed on this path.
            if (z < 20) {
                // read error
                throw new IOException("Header read failed");
            }

            // ByteBuffer reads big-endian by default, so each int is passed through flipEndian.
            ByteBuffer ByteBuff = ByteBuffer.wrap(headerBuff);

            int H1 = this.getUnsignedByteVal(ByteBuff.get()); // header
            // signature
            int H2 = this.getUnsignedByteVal(ByteBuff.get());

            // Here a wrong signature throws, whereas LoadFont returns false for the same case.
            if (H1 != 0xbf || H2 != 0xf2) {
                istrm.close();
                throw new IOException("Bad header signature");
            }

            fntTexWidth = ByteBuff.getInt();
            fntTexWidth = this.flipEndian(fntTexWidth);

            fntTexHeight = ByteBuff.getInt();
            fntTexHeight = this.flipEndian(fntTexHeight);

            fntCellWidth = ByteBuff.getInt();
            fntCellWidth = this.flipEndian(fntCellWidth);

            fntCellHeight = ByteBuff.getInt();
            fntCellHeight = this.flipEndian(fntCellHeight);

            // Guards the division below; a zero cell width would throw ArithmeticException.
            if (fntCellWidth <= 0 || fntCellHeight <= 0) {
                throw new IOException("Invalid header content");
            }

            // For example a 256-pixel-wide atlas with 16-pixel cells gives 16 columns.
            colCount = fntTexWidth / fntCellWidth;

            BPP = this.getUnsignedByteVal(ByteBuff.get());

            firstCharOffset = this.getUnsignedByteVal(ByteBuff.get());

            // get character proportional width data, an array of 256
            // unsigned chars
            for (int i = 0; i < 256; i++) {
                // Each read returns one byte as 0 to 255.
                charWidth[i] = istrm.read();
            }

            // BPP / 8 is integer division, so 24 gives 3 bytes per pixel; a 256 x 256 atlas at 32
            // BPP needs 262144 bytes.
            int imgSize = fntTexHeight * fntTexWidth
                    * (BPP / 8);

            byte[] imgData = new byte[imgSize];

            // read raw image data directly
            istrm.read(imgData, 0, imgSize);

            istrm.close(); // image data has been read so close the stream

            ByteBuffer buffer = ByteBuffer.allocate(imgData.length);

            // The loop copies the last stored row first: with height 256 and 1024 bytes per row,
            // the first copy starts at offset 255 * 1024.
            int bytesPerRow = fntTexWidth * (BPP / 8);

            // Image row data is stored inverted (with bottom
            // Scan-line first) so un-invert to standard orientation
            for (int y = fntTexHeight - 1; y >= 0; y--)
            {
                buffer.put(imgData, y * bytesPerRow, bytesPerRow);
            }

            gl.glBindTexture(GL10.GL_TEXTURE_2D, texID);

            // Only 8, 24 and 32 BPP upload an image; any other value uploads nothing, yet the
            // method still returns true.
            switch (BPP) {
                case 8:
                    gl.glTexImage2D(GL10.GL_TEXTURE_2D, 0, GL10.GL_ALPHA,
                            fntTexWidth, fntTexHeight, 0, GL10.GL_ALPHA,
                            GL10.GL_UNSIGNED_BYTE, buffer);

                    break;
                case 24:

                    gl.glTexImage2D(GL10.GL_TEXTURE_2D, 0, GL10.GL_RGB,
                            fntTexWidth, fntTexHeight, 0, GL10.GL_RGB,
                            GL10.GL_UNSIGNED_BYTE, buffer);

                    break;
                case 32:

                    gl.glTexImage2D(GL10.GL_TEXTURE_2D, 0, GL10.GL_RGBA,
                            fntTexWidth, fntTexHeight, 0, GL10.GL_RGBA,
                            GL10.GL_UNSIGNED_BYTE, buffer);

                    break;
            }

            return true;
        } catch (EOFException e) {
            throw e; // eof before expected end
        } catch (IOException e) {
            throw e;// file probably not found
        }
    }

    // This method uses the value of Context c to access the APK
    // stored file check for failure. Returns true if successful
    public Boolean LoadFont(String fontName, GL10 gl)
            throws IOException {

        InputStream istrm = mContext.getAssets().open(fontName,
                AssetManager.ACCESS_BUFFER);
        // DataInputStream.readInt is big-endian, so flipEndian is applied to each int just as in
        // LoadFontAlt.
        DataInputStream dataStream = new DataInputStream(istrm);

        int H1 = dataStream.readUnsignedByte();
        int H2 = dataStream.readUnsignedByte();

        // Returns false before any header field is changed.
        if (H1 != 0xbf || H2 != 0xf2) {
            dataStream.close();
            return false;
        }

        fntTexWidth = dataStream.readInt();
        fntTexWidth = this.flipEndian(fntTexWidth);

        fntTexHeight = dataStream.readInt();
        fntTexHeight = this.flipEndian(fntTexHeight);

        fntCellWidth = dataStream.readInt();
        fntCellWidth = this.flipEndian(fntCellWidth);

        fntCellHeight = dataStream.readInt();
        fntCellHeight = this.flipEndian(fntCellHeight);

        if (fntCellWidth <= 0 || fntCellHeight <= 0) {
            throw new IOException("Invalid header content");
        }

        colCount = fntTexWidth / fntCellWidth;

        BPP = dataStream.readUnsignedByte();

        firstCharOffset = dataStream.readUnsignedByte();

        // get character proportional width data, an array of 256
        // unsigned chars
        for (int i = 0; i < 256; i++) {
            // readUnsignedByte throws EOFException if the file ends inside the table.
            charWidth[i] = dataStream.readUnsignedByte();
        }

        int imgSize = fntTexHeight * fntTexWidth
                * (BPP / 8);
        byte[] imgData = new byte[imgSize];

        // read raw image data directly
        dataStream.read(imgData, 0, imgSize);

        dataStream.close(); // image data has been read so close the stream

        ByteBuffer buffer = ByteBuffer.allocate(imgData.length);

        int bytesPerRow = fntTexWidth * (BPP / 8);

        // Image row data is stored inverted (with bottom Scan-line
        // first) so un-invert to standard orientation
        for (int y = fntTexHeight - 1; y >= 0; y--)
        {
            buffer.put(imgData, y * bytesPerRow, bytesPerRow);
        }

        // The texture is re-bound here because the GL binding may have changed since the
        // constructor.
        gl.glBindTexture(GL10.GL_TEXTURE_2D, texID);

        switch (BPP) {
            case 8:

                gl.glTexImage2D(GL10.GL_TEXTURE_2D, 0, GL10.GL_ALPHA,
                        fntTexWidth, fntTexHeight, 0, GL10.GL_ALPHA,
                        GL10.GL_UNSIGNED_BYTE, buffer);

                break;
            case 24:

                gl.glTexImage2D(GL10.GL_TEXTURE_2D, 0, GL10.GL_RGB,
                        fntTexWidth, fntTexHeight, 0, GL10.GL_RGB,
                        GL10.GL_UNSIGNED_BYTE, buffer);

                break;
            case 32:

                gl.glTexImage2D(GL10.GL_TEXTURE_2D, 0, GL10.GL_RGBA,
                        fntTexWidth, fntTexHeight, 0, GL10.GL_RGBA,
                        GL10.GL_UNSIGNED_BYTE, buffer);

                break;
        }
        return true;

    }

    /**
     * Reverses byte order: bytes 00 01 00 00 read big-endian give 0x00010000, and the swap yields
     * 0x00000100, 256; the unsigned shift and the masks keep sign bits out of the result.
     */
    int flipEndian(int i) {
        return ((i >>> 24) | ((i << 24))) | ((i << 8) & 0xff0000)
                | ((i >> 8) & 0xff00);
    }

    public void SetScale(float Scalar) {
        xScale = Scalar;
        yScale = Scalar;
    }

    public void SetScale(float scaleX, float scaleY) {
        xScale = scaleX;
        yScale = scaleY;
    }

    public void SetPolyColor(float r, float g, float b) {
        redVal = r;
        greenVal = g;
        blueVal = b;
    }

    public void SetCursor(int x, int y) {

        curX = x;
        curY = y;

    }

    /**
     * Draws full cells at the current pen and opaque alpha, but advances only by each character's
     * proportional width, so neighbouring cells may overlap.
     */
    public void Print(GL10 gl, String text) {

        float cx = curX;

        float cw = fntCellWidth * xScale;
        float ch = fntCellHeight * yScale;

        UVarray[2] = fntCellWidth;
        UVarray[3] = fntCellHeight;

        gl.glColor4f(redVal, greenVal, blueVal, 1.0f);
        gl.glEnable(GL10.GL_TEXTURE_2D);
        gl.glBindTexture(GL10.GL_TEXTURE_2D, texID);

        for (int i = 0; i != text.length(); i++) {
            // With firstCharOffset 32 and 16 columns, code 65 gives index 33, column 1 and row 3
            // counted from the top of the glyph grid.
            int thisChar = (int) text.charAt(i) - firstCharOffset;

            int xindex = thisChar % colCount;
            int yindex = 1 + thisChar / colCount;

            UVarray[0] = xindex * fntCellWidth; // X pos
            // The row is turned into a texel offset from the bottom of the texture: height 256 and
            // cell height 16 give 256 - 3 * 16 = 208.
            UVarray[1] = fntTexHeight - yindex * fntCellHeight; // Y position

            ((GL11) gl).glTexParameteriv(GL10.GL_TEXTURE_2D,
                    GL11Ext.GL_TEXTURE_CROP_RECT_OES, UVarray, 0);
            ((GL11Ext) gl).glDrawTexfOES(cx, curY, 0, cw, ch);

            // Adding firstCharOffset back gives the raw code again, the key into charWidth.
            cx += charWidth[thisChar + firstCharOffset] * xScale;
        }

        // The fractional pen position is truncated, so scaled advances can lose up to one pixel
        // per call.
        curX = (int) cx;

    }

    /**
     * Unlike Print, draws at half alpha and depth 0.9, crops each cell to its proportional width,
     * and starts at the given point instead of the pen; it still moves curX but never curY.
     */
    public void PrintAt(GL10 gl, String text, int atX, int atY) {

        float cx = atX;

        float cw;
        float ch = fntCellHeight * yScale;

        UVarray[2] = fntCellWidth;
        UVarray[3] = fntCellHeight;

        gl.glColor4f(redVal, greenVal, blueVal, 0.5f);
        gl.glEnable(GL10.GL_TEXTURE_2D);
        gl.glBindTexture(GL10.GL_TEXTURE_2D, texID);

        for (int i = 0; i != text.length(); i++) {
            int thisChar = (int) text.charAt(i) - firstCharOffset;
            int xindex = thisChar % colCount;
            int yindex = 1 + thisChar / colCount;

            // The crop width below is cast from this scaled value, so with xScale other than 1 the
            // crop is in scaled units rather than texels.
            cw = xScale * charWidth[text.charAt(i)];

            UVarray[0] = xindex * fntCellWidth; // x pos in texture
            UVarray[1] = fntTexHeight - yindex * fntCellHeight;
            // -ypos in
            // texture
            UVarray[2] = (int) (cw);

            ((GL11) gl).glTexParameteriv(GL10.GL_TEXTURE_2D,
                    GL11Ext.GL_TEXTURE_CROP_RECT_OES, UVarray, 0);

            ((GL11Ext) gl).glDrawTexfOES(cx, atY, 0.9f, cw, ch);

            cx += charWidth[thisChar + firstCharOffset] * xScale;
        }

        curX = (int) cx;
    }

    /**
     * Sums scaled advance widths by raw code; widths 10 and 12 at xScale 2 give 44, matching how
     * far Print moves the pen.
     */
    public int GetTextLength(String Text) {
        float text_len = 0;
        float cx = 0;

        for (int i = 0; i != Text.length(); i++) {
            int thisChar = (int) Text.charAt(i);

            cx = xScale * charWidth[thisChar];

            text_len += cx;
        }

        return (int) text_len;
    }

    /**
     * Cell height only, scaled and truncated; the stored widths play no part.
     */
    public int GetTextHeight() {
        float text_height;
        text_height = fntCellHeight * yScale;
        return (int) text_height;
    }

    /**
     * Maps a signed Java byte to 0 to 255, for example -1 to 255.
     */
    int getUnsignedByteVal(byte b) {
        int i;
        i = b;
        if (i < 0)
            i = i + 256; // If the byte is greater than 127 it is
        // set negative
        return i;
    }

}
