/*
 * Base for sample description boxes that are also containers of child boxes; it holds the shared
 * data reference index, which starts at 1.
 */
package app.mp4;

import app.chunk.Chunk;
import id.ContainerBox;

public abstract class SampleEntry extends ContainerBox implements Chunk {
    protected int dataReferenceIndex;

    protected SampleEntry(String type) {
        super(type);
        this.dataReferenceIndex = 1;
    }

    public void setDataReferenceIndex(int dataReferenceIndex) {
        this.dataReferenceIndex = dataReferenceIndex;
    }
}
