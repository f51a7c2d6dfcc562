package sensor

import android.media.SoundPool

/** The camera's shutter click: its sound pool and the loaded sound's id. */
class ShutterSound {
    var soundPool: SoundPool? = null
    var soundId: Int? = null
}
