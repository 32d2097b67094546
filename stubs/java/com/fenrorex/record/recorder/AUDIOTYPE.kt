// Stand-in for the maker's recording library: the recording's audio format.
package com.fenrorex.record.recorder

enum class AUDIOTYPE {
    AUDIO_MP3
}
