/*
 * Describes a visual sample entry box: picture size, resolution, frame count, compressor name and
 * depth, followed by child boxes. getSize and writeTo agree on a fixed 78-byte body. The output is
 * the header, then that body, then the children through writeContainer. equals and hashCode both
 * serialize the entry with writeTo and compare or hash the bytes, so two entries match only when
 * their full output, children included, is identical.
 */
package app.mp4;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.channels.Channels;
import java.nio.channels.WritableByteChannel;
import java.util.Arrays;

import boxio.BoxWriter;
import boxio.Utf8;

public final class VisualSampleEntry extends SampleEntry {
    private String compressorName;
    private int depth;
    private int frameCount;
    private int height;
    private double horizontalResolution;
    private long[] preDefined;
    private double verticalResolution;
    private int width;

    public VisualSampleEntry(String type) {
        super(type);
        // Defaults are 72 dpi in both directions, one frame per sample, an empty compressor name
        // and 24-bit depth; the three pre-defined words stay zero.
        this.preDefined = new long[3];
        this.horizontalResolution = 72.0d;
        this.verticalResolution = 72.0d;
        this.frameCount = 1;
        this.compressorName = "";
        this.depth = 24;
    }

    public int getDepth() {
        return this.depth;
    }

    public int getFrameCount() {
        return this.frameCount;
    }

    public int getHeight() {
        return this.height;
    }

    public double getHorizontalResolution() {
        return this.horizontalResolution;
    }

    @Override
    public long getSize() {
        long containerSize = getContainerSize();
        // A 64-bit size header is needed once the box no longer fits in 32 bits
        int i = (largeBox || containerSize + 86 >= 4294967296L) ? 16 : 8;
        // The total is the children plus the 78-byte body plus an 8- or 16-byte header; for
        // example, 100 bytes of children give 100 + 78 + 8 = 186.
        return (containerSize + (78)) + ((long) i);
    }

    public String getCompressorName() {
        return this.compressorName;
    }

    public double getVerticalResolution() {
        return this.verticalResolution;
    }

    public int getWidth() {
        return this.width;
    }

    public void setDepth(int depth) {
        this.depth = depth;
    }

    public void setFrameCount(int frameCount) {
        this.frameCount = frameCount;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public void setHorizontalResolution(double horizontalResolution) {
        this.horizontalResolution = horizontalResolution;
    }

    public void setVerticalResolution(double verticalResolution) {
        this.verticalResolution = verticalResolution;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public void setCompressorName(String compressorName) {
        this.compressorName = compressorName;
    }

    @Override
    public void writeTo(WritableByteChannel writableByteChannel) throws IOException {
        writableByteChannel.write(getHeader());
        ByteBuffer allocate = ByteBuffer.allocate(78);
        // A freshly allocated buffer is all zeros, so skipping six bytes leaves the six reserved
        // bytes at zero ahead of the index.
        allocate.position(6);
        BoxWriter.writeU16(allocate, this.dataReferenceIndex);
        // Two 16-bit zero fields follow the index, and the three pre-defined 32-bit words come
        // next.
        BoxWriter.writeU16(allocate, 0);
        BoxWriter.writeU16(allocate, 0);
        BoxWriter.writeU32(allocate, this.preDefined[0]);
        BoxWriter.writeU32(allocate, this.preDefined[1]);
        BoxWriter.writeU32(allocate, this.preDefined[2]);
        BoxWriter.writeU16(allocate, getWidth());
        BoxWriter.writeU16(allocate, getHeight());
        BoxWriter.writeFixed(allocate, getHorizontalResolution());
        BoxWriter.writeFixed(allocate, getVerticalResolution());
        // A 32-bit zero sits between the resolutions and the frame count.
        BoxWriter.writeU32(allocate, 0L);
        BoxWriter.writeU16(allocate, getFrameCount());
        // A length byte comes first and the name bytes follow; a 5-byte name is then padded with
        // 26 zero bytes, so together with the length byte the field spans 32 bytes.
        BoxWriter.writeU8(allocate, Utf8.encodedLength(getCompressorName()));
        allocate.put(Utf8.encodedBytes(getCompressorName()));
        // Pad the compressor name field to its fixed width
        for (int encodedLength = Utf8.encodedLength(getCompressorName()); encodedLength < 31; encodedLength++) {
            allocate.put((byte) 0);
        }
        BoxWriter.writeU16(allocate, getDepth());
        BoxWriter.writeU16(allocate, 65535);
        // Rewinding to position zero makes the write cover all 78 bytes, including the leading
        // reserved zeros.
        writableByteChannel.write((ByteBuffer) allocate.rewind());
        // The children follow the fixed body, in the same order that getSize counts them.
        writeContainer(writableByteChannel);
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null || VisualSampleEntry.class != obj.getClass()) {
            return false;
        }
        VisualSampleEntry visualSampleEntry = (VisualSampleEntry) obj;
        // Each entry is serialized into its own in-memory buffer, and the two byte arrays are then
        // compared.
        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        ByteArrayOutputStream byteArrayOutputStream2 = new ByteArrayOutputStream();
        try {
            writeTo(Channels.newChannel(byteArrayOutputStream));
            try {
                visualSampleEntry.writeTo(Channels.newChannel(byteArrayOutputStream2));
                return Arrays.equals(byteArrayOutputStream.toByteArray(), byteArrayOutputStream2.toByteArray());
            } catch (IOException e) {
                // equals cannot declare IOException, so any failure is rethrown unchecked.
                throw new RuntimeException(e);
            }
        } catch (IOException e2) {
            throw new RuntimeException(e2);
        }
    }

    @Override
    public int hashCode() {
        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        try {
            writeTo(Channels.newChannel(byteArrayOutputStream));
            // Hashing the same bytes that equals compares keeps the two methods consistent.
            return Arrays.hashCode(byteArrayOutputStream.toByteArray());
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
    }
}
