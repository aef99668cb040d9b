package app.chunk;

import java.io.IOException;
import java.nio.channels.WritableByteChannel;

public interface Chunk {

    /**
     * @return the size of this chunk in bytes
     */
    public long getSize() ;

    /**
     * Writes the contents of this chunk to the given channel.
     * @param writableByteChannel the sink for the data
     */
    public void writeTo(WritableByteChannel writableByteChannel) throws IOException;

}
