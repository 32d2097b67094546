// Stand-in for the maker's recording library: only the recorder's states are used here.
package com.fenrorex.record.recorder

class AudioRecorder {
    enum class Status {
        STATUS_NO_READY, STATUS_READY, STATUS_START, STATUS_STOP
    }
}
