/*
 * Wraps a native object holding an optional style string and a required tags list. Each getter
 * fetches its value from native code on first use and caches it behind a flag, with access
 * synchronized. The public constructor builds the native object from its arguments and fills both
 * caches at once. The private constructor only stores an existing native reference, so values
 * there load lazily. serialize restores the native object from the archive's buffer when reading,
 * and writes the native state when writing.
 */
package com.yandex.mapkit.search;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.yandex.runtime.NativeObject;
import com.yandex.runtime.bindings.Archive;
import com.yandex.runtime.bindings.Serializable;

import java.nio.ByteBuffer;
import java.util.List;

public class ObsoleteAdvert implements Serializable {
    private boolean style__is_initialized;
    private boolean tags__is_initialized;
    private NativeObject nativeObject;
    private String style;
    private List<String> tags;

    private native NativeObject init(String style, List<String> tags);

    private native String getStyle__Native();

    private native List<String> getTags__Native();

    public ObsoleteAdvert() {
        this.style__is_initialized = false;
        this.tags__is_initialized = false;
    }

    @Nullable
    public synchronized String getStyle() {
        // The flag, rather than a null check, marks the cache as filled, so a null style from
        // native code is stored and never fetched again.
        if (!this.style__is_initialized) {
            this.style = this.getStyle__Native();
            this.style__is_initialized = true;
        }

        return this.style;
    }

    @NonNull
    public synchronized List<String> getTags() {
        if (!this.tags__is_initialized) {
            this.tags = this.getTags__Native();
            this.tags__is_initialized = true;
        }

        return this.tags;
    }

    private static native NativeObject loadNative(ByteBuffer buffer);

    private native ByteBuffer saveNative();

    @Override
    public void serialize(Archive archive) {
        if (archive.isReader()) {
            // In reader mode, null is passed in, and the native object is rebuilt from the buffer
            // that add returns.
            this.nativeObject = loadNative(archive.add((ByteBuffer)null));
        } else {
            ByteBuffer fs = ByteBuffer.allocateDirect(10);
            archive.add(this.saveNative());
        }

    }

    public ObsoleteAdvert(@Nullable String style, @NonNull List<String> tags) {
        this.style__is_initialized = false;
        this.tags__is_initialized = false;
        // Null tags are rejected before any native object is created.
        if (tags == null) {
            throw new IllegalArgumentException("Required field \"tags\" cannot be null");
        } else {
            this.nativeObject = this.init(style, tags);
            this.style = style;
            this.style__is_initialized = true;
            this.tags = tags;
            this.tags__is_initialized = true;
        }
    }


    /**
     * Caches stay unset here, so the first getter call reads each value from nativeRef.
     */
    private ObsoleteAdvert(NativeObject nativeRef) {
        this.style__is_initialized = false;
        this.tags__is_initialized = false;
        this.nativeObject = nativeRef;
    }

    public static String getNativeName() {
        return "yandex::maps::mapkit::search::ObsoleteAdvert";
    }
}
