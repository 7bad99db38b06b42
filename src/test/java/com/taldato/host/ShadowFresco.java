package com.taldato.host;

import android.content.Context;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.imagepipeline.core.ImagePipelineConfig;
import com.facebook.imagepipeline.core.MemoryChunkType;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Fresco as this host runs it: by default it keeps image bytes in native memory, through its Android native library,
 * which this host's JVM cannot load; the error is lost on Fresco's fetch thread and no image ever shows. Each of the
 * app's Fresco.initialize(context) calls (BaseApplication's, and the upload wizard's second one) sets the pipeline up
 * to keep them on the Java heap and run no native code.
 */
@Implements(Fresco.class)
public class ShadowFresco {

    @Implementation
    protected static void initialize(Context context) {
        Fresco.initialize(context, ImagePipelineConfig.newBuilder(context)
                .setMemoryChunkType(MemoryChunkType.BUFFER_MEMORY).build(), null, false);
    }
}
