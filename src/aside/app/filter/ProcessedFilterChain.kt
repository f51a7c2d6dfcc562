// Put aside from src/main/java/app/filter/ProcessedFilterChain.kt: blocks of the first commit's file that were cut out so that the rest
// compiles (cases and members that reach only outside SDKs' decompiled internals, or nothing).
// Kept as they stood, in their file's order; no build compiles this folder.

// ---- first commit, from line 11
import app.tasks4.FilterTask
import app.texture.RotationMode
import app.texture.TextureUtil

// ---- first commit, from line 28

        filter.textureIndex = -1
        val linesArray = TextureUtil.getCoordinates(RotationMode.NORMAL, false)
        val buff = ByteBuffer.allocateDirect(32)
            .order(ByteOrder.nativeOrder())
        // Fill the byte buffer through a float view of it
        buff.asFloatBuffer().apply {
                put(linesArray)
                flip()
            }
        filter.vertexBuffer = buff

        filter.mixturePercent = 0.5f

        val strength:Float = 0.39999998f
        filter.mixturePercent = strength
        filter.setUniformFloat(strength, filter.mixtureLocation)
