/*
 * Keeps an ordered list of Chunk objects, sums their sizes and writes them to a channel one after
 * another in insertion order; subclasses can call computeSize to get their total size.
 */
package app.chunk;

import java.io.IOException;
import java.nio.channels.WritableByteChannel;
import java.util.ArrayList;
import java.util.List;

public abstract class ChunkList {
    private List chunks = new ArrayList();

    /**
     * Null is ignored; otherwise the list is replaced by a copy with the chunk appended, so a list
     * handed out earlier by getChunks does not change.
     */
    public void addChunk(Chunk chunk) {
        if (chunk != null) {
            chunks = new ArrayList(getChunks());
            chunks.add(chunk);
        }
    }

    public List getChunks() {
        return chunks;
    }

    protected long computeSize() {
        long cnt = 0;
        for (int i = 0; i < getChunks().size(); i++) {
            cnt += ((Chunk) chunks.get(i)).getSize();
        }
        return cnt;
    }

    public final void writeAll(WritableByteChannel out) throws IOException {
        for (Chunk subChunk : (List<Chunk>) getChunks()) {
            subChunk.writeTo(out);
        }
    }

    @Override
    public String toString() {
        // Gives, for example, Foo[a;b] for two chunks, using each chunk's own toString.
        StringBuilder result = new StringBuilder();
        result.append(getClass().getSimpleName());
        result.append("[");
        for (int i = 0; i < chunks.size(); i++) {
            if (i > 0) {
                result.append(";");
            }
            result.append(chunks.get(i));
        }
        result.append("]");
        return result.toString();
    }
}
